/*
 * Holds one lock's settings. The Builder sets five identity fields (key, password, MAC address,
 * version, name) and the constructor copies them in. The status fields (IMSI, hardware versions,
 * status, power, GPS info) are set only through setters, so they are null or 0 until set. Byte
 * arrays and the plate map are stored and returned by reference, so callers share them with the
 * config.
 */
package com.evdavex.lock.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 填加锁静态信息，包括锁的的key，锁的属性，mac地址等设置信息
 */
public class LockConfig {
    /**
     * Holds the caller's array itself; changing that array later also changes the key this config
     * reports.
     */
    private byte[] lockKey;
    private byte[] lockPassword;
    private String lockMacAddress;
    private String lockVersion;
    private String lockName;

    private String imsi;
    private String mainHwVersion;
    private String secondHwVersion;
    /**
     * Plain ints that read 0 until set, so a value of 0 cannot tell "never set" apart from a
     * reported zero.
     */
    private int lockStatus;
    private int lockPower;
    private String gpsInfo;

    //小键盘存放车牌
    private Map<String, String> plateMap = new HashMap<>();

    /**
     * Copies only the builder's references, so builder calls made after build() do not change this
     * config, but the byte arrays are still shared.
     */
    public LockConfig(Builder builder) {
        this.lockKey = builder.lockKey;
        this.lockPassword = builder.lockPassword;
        this.lockMacAddress = builder.lockMacAddress;
        this.lockVersion = builder.lockVersion;
        this.lockName = builder.lockName;
    }

    /**
     * Returns the stored array, not a copy, so writes to it change this config.
     */
    public byte[] getLockKey() {
        return lockKey;
    }

    public void setLockKey(byte[] lockKey) {
        this.lockKey = lockKey;
    }

    public byte[] getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(byte[] password) {
        this.lockPassword = password;
    }

    public String getLockMacAddress() {
        return lockMacAddress;
    }

    public void setLockMacAddress(String lockMacAddress) {
        this.lockMacAddress = lockMacAddress;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public void setLockVersion(String lockVersion) {
        this.lockVersion = lockVersion;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }
    
    public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMainHwVersion() {
		return mainHwVersion;
	}

	public void setMainHwVersion(String mainHwVersion) {
		this.mainHwVersion = mainHwVersion;
	}

	public String getSecondHwVersion() {
		return secondHwVersion;
	}

	public void setSecondHwVersion(String secondHwVersion) {
		this.secondHwVersion = secondHwVersion;
	}

	public int getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(int lockStatus) {
		this.lockStatus = lockStatus;
	}

	public int getLockPower() {
		return lockPower;
	}

	public void setLockPower(int lockPower) {
		this.lockPower = lockPower;
	}

	public String getGpsInfo() {
		return gpsInfo;
	}

	public void setGpsInfo(String gpsInfo) {
		this.gpsInfo = gpsInfo;
	}



	/**
	 * Returns the live map: entries the caller puts in are visible to every holder of this config.
	 */
	public Map<String, String> getPlateMap() {
        return plateMap;
    }

    /**
     * Replaces the whole map with the caller's map, null included; earlier entries are not merged
     * in.
     */
    public void setPlateMap(Map<String, String> plateMap) {
        this.plateMap = plateMap;
    }

    /**
     * Every field is optional and stays null if not set. Each setter returns this for chaining,
     * and build() may be called more than once, giving separate configs that share the same array
     * references.
     */
    public static class Builder {
        private byte[] lockKey;
        private byte[] lockPassword;
        private String lockMacAddress;
        private String lockVersion;
        private String lockName;

        public Builder lockKey(byte[] lockKey) {
            this.lockKey = lockKey;
            return this;
        }

        public Builder lockPassword(byte[] password) {
            this.lockPassword = password;
            return this;
        }

        public Builder lockMacAddress(String lockMacAddress) {
            this.lockMacAddress = lockMacAddress;
            return this;
        }

        public Builder lockVersion(String lockVersion) {
            this.lockVersion = lockVersion;
            return this;
        }

        public Builder lockName(String lockName) {
            this.lockName = lockName;
            return this;
        }

        /**
         * Hands this builder to the public constructor, which reads its five fields at that
         * moment.
         */
        public LockConfig build() {
            return new LockConfig(this);
        }
    }

}

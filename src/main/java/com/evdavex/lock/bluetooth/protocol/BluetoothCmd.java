/*
 * Abstract base for protocol handlers that build outgoing lock command frames and check incoming
 * replies, combining the base, version-one and version-three command interfaces. It keeps the four
 * byte arrays given at construction for subclasses to use. The core token, status, open, password,
 * key and power methods are abstract and must be implemented. The remaining interface methods
 * return null when they build a frame and false when they check a reply, so a subclass overrides
 * only the commands its protocol supports.
 */
package com.evdavex.lock.bluetooth.protocol;

public abstract class BluetoothCmd implements IBaseBluetoothCmd, IBluetoothCmdVerOne, IBluetoothCmdVerThree {
    /**
     * 蓝牙密钥
     */
    protected byte[] key;//加密的key
    /**
     * 蓝牙的token
     */
    protected byte[] token;
    /**
     * 蓝牙锁的开锁密码
     */
    protected byte[] password;//蓝牙锁的开锁密码
    /**
     * 蓝牙锁的密钥
     */
    protected byte[] secretkey;//蓝牙锁的密钥

    /**
     * The arrays are stored by reference without copying, so later changes a caller makes to them
     * are seen by the subclass.
     */
    public BluetoothCmd(byte[] key, byte[] token, byte[] password, byte[] secretkey) {
        this.key = key;
        this.token = token;
        this.password = password;
        this.secretkey = secretkey;
    }

    /**
     * Redeclaring these interface methods as abstract marks the set that every concrete subclass
     * must implement.
     */
    @Override
    public abstract byte[] getLockTokenCmd(byte[] values);

    @Override
    public abstract byte[] getLockStatusCmd(byte serial_num);

    @Override
    public abstract byte[] openLockCmd(byte serial_num);

    @Override
    public abstract String getLockVer(byte[] values);

    @Override
    public abstract byte[] setOldPsw(byte serial_num, byte[] oldPassword);

    @Override
    public abstract byte[] setNewPsw(byte serial_num, byte[] newPassword);

    @Override
    public abstract byte[] modifyFrontKey(byte serial_num, byte[] frontKey);

    @Override
    public abstract byte[] modifyBehindKey(byte serial_num, byte[] behindKey);

    /**
     * Returns the power level as an int parsed from the received bytes, unlike the other core
     * reply methods, which return a boolean.
     */
    @Override
    public abstract int getLockPower(byte[] values);

    @Override
    public abstract boolean onTokenReceive(byte[] values);

    @Override
    public abstract boolean openStatus(byte[] values);

    @Override
    public abstract boolean closeStatus(byte[] values);

    @Override
    public abstract boolean openSuccess(byte[] values);

    @Override
    public abstract boolean closeSuccess(byte[] values);

    @Override
    public abstract boolean setOldPswSuccess(byte[] values);

    @Override
    public abstract boolean setNewPswSuccess(byte[] values);

    @Override
    public abstract boolean setNewPswFail(byte[] values);

    @Override
    public abstract boolean modifyFrontKeySuccess(byte[] values);

    @Override
    public abstract boolean modifyBehindKeySuccess(byte[] values);

    @Override
    public abstract boolean modifyBehindKeyFail(byte[] values);

    /**
     * The defaults start here. A builder that returns null produces no frame, so a caller that
     * sends the result must handle null.
     */
    @Override
    public byte[] resetLock() {
        return null;
    }

    @Override
    public byte[] getLockPowerCmd() {
        return null;
    }

    /**
     * A default of false means a reply is never recognized as this kind unless a subclass
     * overrides the check.
     */
    @Override
    public boolean onPowerReceive(byte[] values) {
        return false;
    }

    @Override
    public boolean openFail(byte[] values) {
        return false;
    }

    @Override
    public boolean resetSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean resetFail(byte[] values) {
        return false;
    }

    /**
     * The int type argument is ignored by this default and by modifyVolume below.
     */
    @Override
    public byte[] playVoiceCmd(byte serial_num, int type) {
        return null;
    }

    @Override
    public byte[] modifyVolume(byte serial_num, int type) {
        return null;
    }

    @Override
    public byte[] setCanLockCmd(byte serial_num) {
        return null;
    }

    @Override
    public byte[] setCanNoLockCmd(byte serial_num) {
        return null;
    }

    @Override
    public byte[] openAndCloseAck(byte serial_num) {
        return null;
    }

    @Override
    public boolean onLockInfoReceive(byte[] values) {
        return false;
    }

    @Override
    public boolean canLockStatus(byte[] values) {
        return false;
    }

    @Override
    public boolean controlSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean playVoiceSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean playVoiceFail(byte[] values) {
        return false;
    }

    @Override
    public boolean setCanLockSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setCanNoLockSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean modifyFrontKeyFail(byte[] values) {
        return false;
    }

    @Override
    public boolean setOldPswFail(byte[] values) {
        return false;
    }

    @Override
    public boolean onPswRight(byte[] values) {
        return false;
    }

    @Override
    public boolean onPswError(byte[] values) {
        return false;
    }

    /**
     * The boolean on/off argument is ignored by this default, by openGps and by
     * openAccelerateSensor.
     */
    @Override
    public byte[] openGprs(byte serial_num, boolean b) {
        return null;
    }

    @Override
    public byte[] openGps(byte serial_num, boolean b) {
        return null;
    }

    @Override
    public boolean setGprsSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setGprsFail(byte[] values) {
        return false;
    }

    @Override
    public boolean setGpsSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setGpsFail(byte[] values) {
        return false;
    }

    @Override
    public byte[] getImsiInfo(byte serial_num) {
        return null;
    }

    /**
     * The id and cmd bytes are ignored, and no response frame is produced unless a subclass
     * overrides this.
     */
    @Override
    public byte[] commonResponse(byte id, byte cmd) {
        return null;
    }

    /**
     * Both long-package receive checks default to false, so multi-part replies are not recognized
     * unless a subclass handles them.
     */
    @Override
    public boolean onLongPackageHeadReceive(byte[] values) {
        return false;
    }

    @Override
    public boolean onLongPackageContentReceive(byte[] values) {
        return false;
    }

    @Override
    public byte[] openAccelerateSensor(byte serial_num, boolean b) {
        return null;
    }

    @Override
    public boolean setSensorSuccess(byte[] values) {
        return false;
    }

    @Override
    public byte[] openDisconnControlLock(byte serial_num) {
        return null;
    }

    @Override
    public byte[] closeDisconnControlLock(byte serial_num) {
        return null;
    }

    @Override
    public boolean openDisconnControlLockSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean closeDisconControlLockSuccess(byte[] values) {
        return false;
    }

    @Override
    public byte[] setBroadcastInterval(byte serial_num, int interval) {
        return null;
    }

    @Override
    public boolean setBroadcastIntervalSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setBroadcastIntervalFail(byte[] values) {
        return false;
    }

    @Override
    public byte[] testNetwork(byte serial_num) {
        return null;
    }

    @Override
    public boolean testNetworkSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean testNetworkFail(byte[] values) {
        return false;
    }

    /**
     * The long-package builders for the head with its length and for the content default to null,
     * producing no frame for multi-part sends.
     */
    @Override
    public byte[] setLongPackageHead(byte serial_num, int length) {
        return null;
    }

    @Override
    public byte[] setLongPackageContent(int length, byte[] content) {
        return null;
    }

    @Override
    public boolean setAccessPointNameSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setAccessPointNameFail(byte[] values) {
        return false;
    }

    /**
     * The position, ip and port arguments are ignored by this default.
     */
    @Override
    public byte[] setIpAndPort(byte serial_num, int position, String ip, String port) {
        return null;
    }

    @Override
    public boolean setIpAndPortSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setIpAndPortFail(byte[] values) {
        return false;
    }

    @Override
    public byte[] getGpsInfo(byte serial_num) {
        return null;
    }

    @Override
    public byte[] reportGpsInfo(byte serial_num) {
        return null;
    }

    @Override
    public boolean reportGpsInfoSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean reportGpsInfoFail(byte[] values) {
        return false;
    }

    /**
     * The type and minute arguments are ignored, and null is returned.
     */
    @Override
    public byte[] setReportInterval(byte serial_num, int type, int minute) {
        return null;
    }

    @Override
    public boolean setReportIntervalSuccess(byte[] values) {
        return false;
    }

    @Override
    public boolean setReportIntervalFail(byte[] values) {
        return false;
    }

    /**
     * The gateway start, end, head and content checks all default to false, so gateway traffic is
     * not recognized unless a subclass overrides them.
     */
    @Override
    public boolean startGateWaycommunication(byte[] valus) {
        return false;
    }

    @Override
    public boolean endGateWaycommunication(byte[] valus) {
        return false;
    }

    @Override
    public boolean onGateWayHeadReceive(byte[] values) {
        return false;
    }

    @Override
    public boolean onGateWayContentReceive(byte[] values) {
        return false;
    }
}

package com.evdavex.lock.domain;

/**
 * 凭证
 */

public class LockCredentials {
    /**
     * The arrays are held by reference because the setters store the caller's array as is. status
     * is a plain int and reads 0 until setStatus is called.
     */
    private byte[] key;
    private byte[] password;
    private byte[] challenge;
    private int status;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

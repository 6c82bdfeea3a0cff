package com.evdavex.lock.domain;

/**
 * 凭证
 */

public class LockCredentials {
    /**
     * The arrays are held by reference because the setters store the caller's array as is. type
     * is a plain int and reads 0 until setType is called.
     */
    private byte[] oldPassword;
    private byte[] newPassword;
    private byte[] newKey;
    private int type;

    public byte[] getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(byte[] oldPassword) {
        this.oldPassword = oldPassword;
    }

    public byte[] getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(byte[] newPassword) {
        this.newPassword = newPassword;
    }

    public byte[] getNewKey() {
        return newKey;
    }

    public void setNewKey(byte[] newKey) {
        this.newKey = newKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

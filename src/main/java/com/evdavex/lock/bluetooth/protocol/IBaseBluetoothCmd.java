/*
 * Declares the lock command set that version-specific classes build on: builders take a serial
 * number and return a byte frame, while checks take received bytes and report whether they match a
 * given reply.
 */
package com.evdavex.lock.bluetooth.protocol;

public interface IBaseBluetoothCmd {
    byte[] getLockTokenCmd(byte[] randNum);//获取token

    byte[] getLockStatusCmd(byte sn);//检测锁的状态

    byte[] openLockCmd(byte sn);//开锁

    /**
     * Unlike the builders, getLockVer and getLockPower decode a received frame rather than
     * producing one.
     */
    String getLockVer(byte[] data);//检测锁的版本

    byte[] setOldPsw(byte sn, byte[] oldPsw);//设置旧密码

    byte[] setNewPsw(byte sn, byte[] newPsw);//设置新密码

    byte[] modifyFrontKey(byte sn, byte[] newKey);//修改前密钥

    byte[] modifyBehindKey(byte sn, byte[] newKey);//修改后密钥

    int getLockPower(byte[] data);//获取锁的电量

    boolean onTokenReceive(byte[] data);//获取到Token返回

    boolean openStatus(byte[] data);//返回锁的状态（开启状态）

    boolean closeStatus(byte[] data);//返回锁的状态（关闭状态）

    boolean openSuccess(byte[] data);//返回开锁结果：成功

    boolean closeSuccess(byte[] data);//返回关锁结果：成功

    boolean setOldPswSuccess(byte[] data);

    boolean setNewPswSuccess(byte[] data);

    boolean setNewPswFail(byte[] data);

    boolean modifyFrontKeySuccess(byte[] data);

    boolean modifyBehindKeySuccess(byte[] data);

    boolean modifyBehindKeyFail(byte[] data);
}

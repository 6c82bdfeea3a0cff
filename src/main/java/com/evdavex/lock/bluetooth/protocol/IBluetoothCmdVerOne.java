/*
 * Adds first-version commands to the base set; unlike the base builders, resetLock and
 * getLockPowerCmd take no serial number.
 */
package com.evdavex.lock.bluetooth.protocol;

public interface IBluetoothCmdVerOne extends IBaseBluetoothCmd {

    byte[] resetLock();//重置所有密钥、密码

    byte[] getLockPowerCmd();//获取锁的电压值

    boolean onPowerReceive(byte[] data);//返回锁的电压值

    boolean openFail(byte[] data);//返回开锁结果：失败

    boolean resetSuccess(byte[] data);

    boolean resetFail(byte[] data);
}

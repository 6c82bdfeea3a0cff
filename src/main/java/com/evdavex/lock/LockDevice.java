/*
 * Facade for one Bluetooth lock that forwards each operation to a single LockBleClient built from
 * a LockConfig. Connecting goes through the LockManager singleton, which tracks one current
 * device. Connecting a different LockDevice first disconnects the previous one and then records
 * this one. Most command methods return nothing here; the client is handed the operate and event
 * listeners added through this class.
 */
package com.evdavex.lock;

import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.connection.LockBleClient;
import com.evdavex.lock.domain.LockConfig;

public class LockDevice {

  /**
   * Created by the first updateLockConfig call and reused afterwards; later configs are applied to
   * the same client.
   */
  private LockBleClient bleManager;

  public LockDevice(LockConfig lockConfig) {
    updateLockConfig(lockConfig);
  }

  /**
   * 更新配置，不包括断开连接。
   *
   * @param lockConfig 配置
   */
  public void updateLockConfig(LockConfig lockConfig) {
    // The constructor also goes through this method, so the null branch runs once per LockDevice,
    // and later calls keep the existing client and its state.
    if (bleManager == null) {
      bleManager = new LockBleClient(lockConfig);
    } else {
      bleManager.applyConfig(lockConfig);
    }
  }

  /**
   * 连接蓝牙锁
   */
  public boolean connect() {
    return this.connect(false);
  }

  /**
   * 连接蓝牙锁，连接前断开其它已连接的蓝牙锁
   *
   * @param autoReconnect 是否自动再连接
   * @return true,连接发送成功，否则不成功
   */
  public boolean connect(boolean autoReconnect) {
    // Only one device is tracked as current. If another instance holds that slot, it is
    // disconnected before this one takes it, so calling connect again on the same device does not
    // disconnect itself.
    LockDevice mLockDevice = LockManager.getInstance().getLockDevice();
    if (mLockDevice != null && mLockDevice != this) {
      mLockDevice.disconnet();
    }
    // The device is recorded as current before the connect request, so it stays registered even
    // when the request returns false.
    LockManager.getInstance().setLockDevice(this);
    return bleManager.connect(autoReconnect);
  }

  /**
   * 连接蓝牙锁，连接前断开其它已连接的蓝牙锁
   *
   * @param unlockType 开锁类型
   * @return true,连接发送成功，否则不成功
   */
  public boolean connect(int unlockType) {
    // Same handover as connect(boolean); only the argument passed to the client differs.
    LockDevice mLockDevice = LockManager.getInstance().getLockDevice();
    if (mLockDevice != null && mLockDevice != this) {
      mLockDevice.disconnet();
    }
    LockManager.getInstance().setLockDevice(this);
    return bleManager.connect(unlockType);
  }

  /**
   * 开锁
   */
  public void open() {
    bleManager.openLock();
  }

  /**
   * 查看锁状态
   */
  public void getLockState() {
    bleManager.queryLockStatus();
  }

  /**
   * 设置禁止开锁模式
   */
  public void setControlLock() {
    bleManager.setControlLock();
  }

  /**
   * 设置开锁模式(解除禁止开锁模式)
   */
  public void setAllowLock() {
    bleManager.setAllowLock();
  }

  //恢复出厂设置
  public void reset() {
    bleManager.resetLock();
  }

  /**
   * 蓝牙锁电量
   */
  public int getPower() {
    // Returns whatever power level the client's config currently holds.
    return bleManager.getLockConfig().getLockPower();
  }

  /**
   * 修改密码
   *
   * @param password 新密码
   */
  public void modifyPassword(byte[] password) {
    bleManager.changePassword(password);
  }

  /**
   * 修改Key
   *
   * @param keys 新key
   */
  public void modifyKey(byte[] keys) {
    bleManager.changeKey(keys);
  }

  /**
   * 修改密码与key
   *
   * @param password 新密码
   * @param keys 新key
   */
  public void modifyPswAndKey(byte[] password, byte[] keys) {
    bleManager.changePasswordAndKey(password, keys);
  }

  /**
   * 播放语音
   */
  public void playVoice(int type) {
    bleManager.playVoice(type);
  }

  /**
   * 设置锁音量
   */
  public void modifyVolume(int type) {
    bleManager.modifyVolume(type);
  }

  public void openAndCloseAck() {
    bleManager.openAndCloseAck();
  }

  /**
   * 设置加速度传感器是否生效
   *
   * @param isOpen true 打开加速感应
   */
  public void openAccelerateSensor(boolean isOpen) {
    bleManager.openAccelerateSensor(isOpen);
  }

  /**
   * 开启断网断电控锁
   */
  public void openDisconnControlLock() {
    bleManager.openDisconnControlLock();
  }

  /**
   * 关闭断网断电控锁功能
   */
  public void closeDisconnControlLock() {
    bleManager.closeDisconnControlLock();
  }

  /**
   * 开启gprs
   */
  public void openGprs() {
    // GPRS and GPS each go through one client setter with a flag; each open and close pair differs
    // only in passing true or false.
    bleManager.setGprsEnabled(true);
  }

  /**
   * 关闭gprs
   */
  public void closeGprs() {
    bleManager.setGprsEnabled(false);
  }

  /**
   * 开启gps
   */
  public void openGps() {
    bleManager.setGpsEnabled(true);
  }

  /**
   * 关闭gps
   */
  public void closeGps() {
    bleManager.setGpsEnabled(false);
  }

  /**
   * 设置广播间隔
   *
   * @param interval 广播时间
   */
  public void setBroadcastInterval(int interval) {
    bleManager.setBroadcastInterval(interval);
  }

  /**
   * 查询imsi信息
   */
  public void getImsiInfo() {
    bleManager.queryImsi();
  }

  /**
   * 测试网络
   */
  public void testNetwork() {
    bleManager.testNetwork();
  }

  /**
   * 设置接入点
   */
  public void setAccessPointName(String line) {
    bleManager.setAccessPointName(line);
  }

  /**
   * 设置IP和端口
   *
   * @param ip IP
   * @param port 端口
   */
  public void setIpAndPort(int code, String ip, String port) {
    bleManager.setIpAndPort(code, ip, port);
  }

  /**
   * 获取GPS信息
   */
  public void getGpsInfo() {
    bleManager.queryGpsInfo();
  }

  /**
   * 上报GPS信息
   */
  public void reportGpsInfo() {
    bleManager.reportGpsInfo();
  }


  /**
   * 设置上报间隔
   */
  public void setReportInterval(int movement,
      int slient) {
    // Both intervals are forwarded unchanged: movement first, then slient.
    bleManager.setReportInterval(movement, slient);
  }


  /**
   * 断开连接
   */
  public void disconnet() {
    bleManager.disconnect();
  }

  /**
   * 刷新蓝牙缓存
   */
  private void clearLockCache() {
    bleManager.refreshGattCache();
  }

  /**
   * 清除全部命令
   */
  public void clearQueue() {
    bleManager.clearCommandQueue();
  }

  /**
   * 设置事件监听器
   *
   * @param tag 标记,取消监听器时，使用
   * @param listener 事件监听器
   */
  public void setOnEventListener(Object tag, OnLockEventListener listener) {
    // The tag is stored on the listener before it is added, so cancelListenerByTag can later match
    // and remove it; a null listener throws here before anything is registered.
    listener.setTag(tag);
    bleManager.addEventListener(listener);
  }

  public void registerOperateListener(OnLockOperateListener listener) {
    bleManager.addOperateListener(listener);
  }

  public void unRegisterOperateListener(OnLockOperateListener listener) {
    bleManager.removeOperateListener(listener);
  }

  /**
   * 清空全部操作监听器
   */
  public void clearAllOperateListener() {
    bleManager.clearAllOperateListener();
  }

  /**
   * 取消对应标示的事件监听器
   *
   * @param tag 标记
   */
  public void cancelListenerByTag(Object tag) {
    bleManager.cancelListenerByTag(tag);
  }

  /**
   * 清空全部事件监听器
   */
  public void cancelAllListener() {
    bleManager.cancelAllListener();
  }

  public LockConfig getLockConfig() {
    return bleManager.getLockConfig();
  }

  public int getConnectState() {
    return bleManager.getConnectionState();
  }
}

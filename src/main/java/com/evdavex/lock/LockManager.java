/*
 * Process-wide entry point of the lock SDK, held in one eagerly created instance. init sets it up
 * once with the application context: it creates the scan helper, passes the key and secret to
 * AppValidator, starts Acquisition and registers a receiver for Bluetooth adapter state changes.
 * Scan calls go to the helper and return false until init has created it. The manager also keeps
 * the most recently connected LockDevice, so LockDevice.connect can disconnect a previous one.
 */
package com.evdavex.lock;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evdavex.acquisition.Acquisition;
import com.evdavex.lock.callback.OnBluetoothStateListener;
import com.evdavex.lock.callback.scan.OnLockScanListener;
import com.evdavex.lock.http.AppValidator;
import com.evdavex.lock.utils.AppInfoUtil;
import com.evdavex.lock.utils.LockLog;

public class LockManager {

  private static final LockManager instance = new LockManager();
  private LockScanHelper lockScanHelper;
  /**
   * Public and also settable through setInitSuccess; LockScanHelper reads it directly to refuse
   * work before init.
   */
  public boolean initSuccess = false;
  private OnBluetoothStateListener onBluetoothStateListener;
  private LockDevice mLockDevice = null;
  private Context mContext = null;

  public static LockManager getInstance() {
    return LockManager.instance;
  }

  /**
   * 设置debug模式
   */
  public void setDebugMode(boolean debugMode) {
    LockLog.enabled = debugMode;
    Acquisition.getInstance().setLoggingEnabled(debugMode);
  }

  /**
   * Below API 18 init only leaves initSuccess false, so scanning stays unavailable. Once init has
   * succeeded, another call changes nothing unless setInitSuccess(false) ran, which keeps the
   * receiver from being registered twice.
   */
  public synchronized void init(Context context, String appkey, String appSecret) {
    int sdkVersion = Build.VERSION.SDK_INT;
    if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      initSuccess = false;
      return;
    }
    if (!initSuccess) {
      // The application context, so the receiver and this singleton keep no Activity alive.
      this.mContext = context.getApplicationContext();
      lockScanHelper = new LockScanHelper(mContext);

      // 验证开发者身份
      AppValidator.validate(appkey, appSecret);

      // 初始化数据采集
      String sdkVersionName = "SmartLockSDK_Release_20170727";
      String owner = AppInfoUtil.getDeviceId();
      String deviceOs = null;
      Acquisition.getInstance().init(mContext, "https://logs.example/log", appkey, sdkVersionName, owner,
          deviceOs);
      Acquisition.getInstance().setOperationQueueCountForReport(12);
      mContext.registerReceiver(mReceiver, makeFilter());
      initSuccess = true;
    }
  }

  /**
   * 上报UserId
   */
  public void setAcquisitionUserId(String userId) {
    Acquisition.getInstance().setUserId(userId);
  }

  /**
   * 开始扫描蓝牙锁
   *
   * @param callback 扫描结果及其它
   * @return true,发送成功
   */
  public boolean startLockScan(OnLockScanListener callback) {
    // Before a successful init the helper is null, so this returns false without scanning.
    if (lockScanHelper != null) {
      return lockScanHelper.startScan(callback);
    } else {
      return false;
    }
  }

  /**
   * 停止扫描蓝牙锁
   *
   * @param callback 扫描结果及其它
   */
  public void stopLockScan(OnLockScanListener callback) {
    if (lockScanHelper != null) {
      lockScanHelper.stopScan(callback);
    }
  }

  /**
   * Package-private, so only code in this package, such as LockDevice.connect, replaces the
   * current device.
   */
  void setLockDevice(LockDevice lockDevice) {
    this.mLockDevice = lockDevice;
  }

  LockDevice getLockDevice() {
    return mLockDevice;
  }

  public Context getContext() {
    return mContext;
  }

  public void setBluetoothStateListener(OnBluetoothStateListener onBluetoothStateListener) {
    this.onBluetoothStateListener = onBluetoothStateListener;
  }

  public void removeBluetoothStateListener() {
    this.onBluetoothStateListener = null;
  }

  public boolean isInitSuccess() {
    return initSuccess;
  }

  public void setInitSuccess(boolean initSuccess) {
    this.initSuccess = initSuccess;
  }

  private IntentFilter makeFilter() {
    final IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    return filter;
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case BluetoothAdapter.ACTION_STATE_CHANGED:
          int blueState = intent
              .getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
          // removeBluetoothStateListener can clear the field at any time, so it is checked on each
          // broadcast.
          if (onBluetoothStateListener != null) {
            onBluetoothStateListener.onBluetoothStateChanged(blueState);
          }
          break;
      }
    }
  };

}

/*
 * Starts and stops Bluetooth LE scans for locks, filtered by a fixed set of service UUIDs, with
 * one flag guarding against overlapping scans. startScan checks, in order, that the manager is
 * initialised, that Bluetooth is available, that no scan is running and that a callback was given.
 * Every exit records the operation's start and result with Acquisition. stopScan cancels the
 * callback's timer, stops the scan and clears the flag.
 */
package com.evdavex.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.evdavex.acquisition.Acquisition;
import com.evdavex.lock.callback.scan.OnLockScanListener;
import com.evdavex.lock.connection.DefaultLockKeys;
import com.evdavex.lock.constants.TypeCode;
import com.evdavex.lock.utils.BluetoothCheckUtil;
import com.evdavex.lock.utils.LockLog;

public class LockScanHelper {
  private BluetoothAdapter bluetoothAdapter;
  /**
   * Private, so it changes only in startScan and stopScan; a new scan is refused until stopScan
   * runs.
   */
  private boolean scanning = false;

  /**
   * Package-private; LockManager.init builds it with the application context.
   */
  LockScanHelper(Context context) {
    BluetoothManager bluetoothManager = (BluetoothManager) context
        .getSystemService(Context.BLUETOOTH_SERVICE);
    bluetoothAdapter = bluetoothManager.getAdapter();
  }

  /**
   * 开始扫描蓝牙锁
   *
   * @param callback 回调接口
   * @return true, 扫描已开始
   */
  public boolean startScan(OnLockScanListener callback) {
    String operCode = TypeCode.kScanCode;
    Acquisition.getInstance().recordOperateStartTime("",operCode);
    if (!LockManager.getInstance().initSuccess) {
      LockLog.notice("Please initialize the service first.");
      Acquisition.getInstance().addOperationResultQueue("",operCode,
          TypeCode.getInitFailedCode(operCode),"");
      return false;
    }

    if(!BluetoothCheckUtil.isBluetoothAvailable()){
      Acquisition.getInstance().addOperationResultQueue("",operCode,
          TypeCode.getBluetoothNotOpenCode(operCode),"");
      return false;
    }

    if (scanning) {
      LockLog.notice("false,lock scanning.");
      Acquisition.getInstance().addOperationResultQueue("",operCode,TypeCode.kScanDeviceScanning,"");
      return false;
    }

    if (callback == null) {
      LockLog.notice("callback can not be null.");
      Acquisition.getInstance().addOperationResultQueue("",operCode,TypeCode.kScanParameterError,"");
      return false;
    }

    boolean res;

    // Every callback gets this helper. Unless a timeout of 0 was given, it also starts its timer
    // (the 10 s default when none was given; none for a negative one) before scanning begins.
    // If the start fails below, removeHandlerMsg cancels that timer.
    if (callback.getUserTimeout() == 0) {
      callback.setBleManager(this);
      res = bluetoothAdapter.startLeScan(DefaultLockKeys.SCAN_UUIDS, callback);
    } else {
      callback.setBleManager(this).notifyScanStarted();
      res = bluetoothAdapter.startLeScan(DefaultLockKeys.SCAN_UUIDS, callback);
    }
    // A refused start leaves scanning false and records an unknown-error result, while success
    // records a null error code.
    if (!res) {
      callback.removeHandlerMsg();
      Acquisition.getInstance().addOperationResultQueue("",operCode,
          TypeCode.getUnknowErrorCode(operCode),"");
    } else{
      Acquisition.getInstance().addOperationResultQueue("",operCode,null,"");

    }
    scanning = res;
    return res;
  }

  /**
   * 停止扫描
   *
   * @param callback 开始扫描时的回调接口
   */
  @SuppressWarnings("deprecation")
  public void stopScan(final BluetoothAdapter.LeScanCallback callback) {
    if (callback == null) {
      LockLog.notice("callback can not be null.");
      return;
    }
    // Before init this returns without touching the adapter or the scanning flag.
    if (!LockManager.getInstance().initSuccess) {
      return;
    }
    // Only OnLockScanListener callbacks carry a timer to cancel; other LeScanCallbacks go straight
    // to stopLeScan.
    if (callback instanceof OnLockScanListener) {
      ((OnLockScanListener) callback).removeHandlerMsg();
    }
    LockLog.notice("stop scan!");
    bluetoothAdapter.stopLeScan(callback);
    scanning = false;
  }
}

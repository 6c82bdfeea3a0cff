/*
 * Scan listener whose timeout and scan-result callbacks do nothing, for running a scan whose
 * results need no handling.
 */
package com.evdavex.lock.callback.scan;

import android.bluetooth.BluetoothDevice;

public class OnLockEmptyScanListener extends OnLockScanListener {
    public OnLockEmptyScanListener() {}
    public OnLockEmptyScanListener(long timeoutMillis) {
       super(timeoutMillis);
    }

    @Override
    public void onScanTimeout() {}

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {}
}

/*
 * Reports every scan result with a non-empty address as a LockDevice, with no RSSI filtering and
 * no deduplication, so the same lock can be reported many times. On timeout, onDeviceNotFound
 * fires only when no such result arrived.
 */
package com.evdavex.lock.callback.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.evdavex.lock.LockDevice;
import com.evdavex.lock.domain.LockConfig;

public abstract class OnLockNormalScanListener extends OnLockScanListener {
    /**
     * Serves only as a flag that something was seen. It is never reset, so a reused instance stops
     * reporting not-found after its first hit.
     */
    private BluetoothDevice mDevice;

    public OnLockNormalScanListener() {}
    public OnLockNormalScanListener(long timeoutMillis) {
        super(timeoutMillis);
    }

    @Override
    public void onLeScan(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
        if (btDevice == null || TextUtils.isEmpty(btDevice.getAddress())) {
            return;
        }else{
            mDevice = btDevice;
        }



        LockConfig.Builder builder = new LockConfig.Builder();
        // As in the nearest-device listener, byte 6 selects the version and other values leave it
        // unset.
        if(scanRecord[6] == (byte)0x02){
            builder.lockVersion("ver1");
        }else if(scanRecord[6] == (byte)0x03){
            builder.lockVersion("ver3");
        }
        builder.lockName(btDevice.getName());
        builder.lockMacAddress(btDevice.getAddress());

        LockDevice device = new LockDevice(builder.build());

        onDeviceFound(device);
    }

    @Override
    public void onScanTimeout() {
        if (mDevice == null) {
            onDeviceNotFound();
        }
    }

    public abstract void onDeviceFound(LockDevice device);
    public abstract void onDeviceNotFound();
}

/*
 * Tracks the strongest lock advertisement seen during a scan. Each result with a non-empty address
 * whose absolute RSSI is below the threshold and below every earlier accepted value becomes the
 * new best device; it is built into a LockDevice and reported at once through onDeviceFound. When
 * the base class fires the timeout, either onDeviceNotFound or onBestDeviceFound with the final
 * best is called. lastRssi and bestDevice are never reset, so a second scan on the same instance
 * accepts only devices stronger than the first scan's best.
 */
package com.evdavex.lock.callback.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.evdavex.lock.LockDevice;
import com.evdavex.lock.domain.LockConfig;
import com.evdavex.lock.utils.LockLog;

public abstract class OnLockNearestScanListener extends OnLockScanListener {

    private LockDevice bestDevice;
    /**
     * Compared against the absolute RSSI: the default 50 accepts only signals stronger than -50
     * dBm.
     */
    private int rssiThreshold = 50;
    /**
     * Starts at 100, so the first in-range result wins whenever the threshold is at most 100.
     */
    private int lastRssi = 100;

    public OnLockNearestScanListener() {
        super();
    }

    public OnLockNearestScanListener(long timeoutMillis) {
        super(timeoutMillis);
    }

    public OnLockNearestScanListener(int rssiThreshold) {
        super();
        this.rssiThreshold = rssiThreshold;
    }

    public OnLockNearestScanListener(int rssiThreshold, long timeoutMillis) {
        super(timeoutMillis);
        this.rssiThreshold = rssiThreshold;
    }

    @Override
    public void onLeScan(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
        if (btDevice == null || TextUtils.isEmpty(btDevice.getAddress())) {
            return;
        }

        // Example: rssi -45 gives 45, which is in range for threshold 50 and replaces lastRssi 100
        // but not an earlier 40.
        int absRssi = Math.abs(rssi);
        boolean isInRange = absRssi < rssiThreshold;
        if (isInRange && absRssi < lastRssi) {
            lastRssi = absRssi;
            LockConfig.Builder builder = new LockConfig.Builder();
            // Byte 6 of the advertisement picks the lock version; any other value leaves the
            // version unset.
            if(scanRecord[6] == (byte)0x02){
                builder.lockVersion("ver1");
            }else if(scanRecord[6] == (byte)0x03){
                builder.lockVersion("ver3");
            }
            builder.lockName(btDevice.getName());
            builder.lockMacAddress(btDevice.getAddress());

            bestDevice = new LockDevice(builder.build());

            onDeviceFound(bestDevice);
        }
    }

    @Override
    public void onScanTimeout() {
        // Both checks test the same field, so exactly one of the two callbacks fires per timeout.
        if (bestDevice == null) {
            onDeviceNotFound();
        }
        if (bestDevice != null) {
            onBestDeviceFound(bestDevice);
        }
    }

    public abstract void onDeviceFound(LockDevice lockDevice);
    public abstract void onDeviceNotFound();
    /**
     * The default only logs the chosen MAC; override it to act on the final pick.
     */
    public void onBestDeviceFound(LockDevice lockDevice) {
        LockLog.notice("Time out to find the best device :" + lockDevice.getLockConfig().getLockMacAddress());
    }
}

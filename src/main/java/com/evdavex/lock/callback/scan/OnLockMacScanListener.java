package com.evdavex.lock.callback.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.evdavex.lock.LockDevice;
import com.evdavex.lock.constants.LockVersion;
import com.evdavex.lock.domain.LockConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * If a Bluetooth lock that matches the specified MAC address is found, the onDeviceFound function will be called
 */
public abstract class OnLockMacScanListener extends OnLockScanListener {

    /**
     * Ensures that onDeviceFound is only called once for the matching MAC address
     */
    private AtomicBoolean hasFound = new AtomicBoolean(false);

    /**
     * Compared case-insensitively with each device address. A null value never matches.
     */
    private String mMac;

    /**
     * timeout is default, the default is 10000 milliseconds
     */
    public OnLockMacScanListener() {
        // mMac stays null here, so no device can match. The only outcome is the not-found report
        // on timeout.
        super();
    }

    /**
     * @param timeoutMillis specifies the scan duration
     * @param mac specifies the mac address to scan
     */
    public OnLockMacScanListener(long timeoutMillis, String mac) {
        super(timeoutMillis);
        this.mMac = mac;

        // A null MAC can never match, so not-found is reported at once, before the scan runs.
        if (null == mac) {
            this.onDeviceNotFound();
        }
    }

    /**
     * Check the state of the Bluetooth lock device. If the MAC address matches, call onDeviceFound and stop scanning
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return;
        }

        // The flag makes a matching address produce onDeviceFound only once, even if the lock
        // keeps advertising.
        if (!hasFound.get() && device.getAddress().equalsIgnoreCase(mMac)) {
            hasFound.set(true);

            // Scanning stops as soon as the match is seen, before the device is built and
            // reported.
            lockScanHelper.stopScan(this);

            // Byte 6 of the scan record selects the version. Any value other than 2 or 3 leaves
            // the version unset on the builder.
            LockConfig.Builder lockConfig = new LockConfig.Builder();

            // byte 6 of the scan record holds the lock protocol version
            if (scanRecord[6] == 2) {
                lockConfig.lockVersion(LockVersion.VERSION_ONE);
            } else if (scanRecord[6] == 3){
                lockConfig.lockVersion(LockVersion.VERSION_THREE);
            }

            lockConfig.lockName(device.getName());
            lockConfig.lockMacAddress(device.getAddress());

            onDeviceFound(new LockDevice(lockConfig.build()));
        }
    }

    @Override
    public void onScanTimeout() {
        onDeviceNotFound();
    }

    /**
     * @param lockDevice the searched bluetooth lock
     */
    public abstract void onDeviceFound(LockDevice lockDevice);

    /**
     * If the Bluetooth lock of the specified MAC address is not found
     */
    public abstract void onDeviceNotFound();
}

/*
 * Base scan callback that adds a timeout to Android's LE scan callback. notifyScanStarted posts a
 * delayed task on the main looper; when it runs, the task stops the scan through the attached
 * LockScanHelper and then calls onScanTimeout. setBleManager must be called before the timeout
 * fires, because the task uses lockScanHelper.
 */
package com.evdavex.lock.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.lock.LockScanHelper;

public abstract class OnLockScanListener implements BluetoothAdapter.LeScanCallback {

    private long timeoutMillis = 10000;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 means the caller passed no timeout; timeoutMillis then keeps its 10 s default.
     */
    private long userTimeout = -1;
    protected LockScanHelper lockScanHelper;

    public OnLockScanListener() {}

    public OnLockScanListener(long timeoutMillis) {
        this.userTimeout = timeoutMillis;
        this.timeoutMillis = timeoutMillis;
    }

    public void notifyScanStarted() {
        // A zero or negative timeout posts no task, so onScanTimeout never fires.
        if (timeoutMillis > 0) {
            // Clears any pending timeout so that repeated starts leave a single timer.
            removeHandlerMsg();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockScanHelper.stopScan(OnLockScanListener.this);
                    onScanTimeout();
                }
            }, timeoutMillis);
        }
    }

    public abstract void onScanTimeout();

    public void removeHandlerMsg() {
        handler.removeCallbacksAndMessages(null);
    }


    public OnLockScanListener setBleManager(LockScanHelper lockScanHelper) {
        this.lockScanHelper = lockScanHelper;
        return this;
    }

    public long getUserTimeout() {
        return userTimeout;
    }
}

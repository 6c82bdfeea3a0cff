/*
 * Walks the SDK through a whole session under Robolectric: init, a MAC scan, credentials,
 * listeners, connect, two state reads around an open, a flush of recorded operations to the log
 * server, and a disconnect. Results are only printed, never asserted. Bluetooth and timer work
 * only moves forward when runFor advances the main looper, so every call that waits on the lock is
 * followed by one.
 */
package com.evdavex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.evdavex.acquisition.Acquisition;
import com.evdavex.lock.LockDevice;
import com.evdavex.lock.LockManager;
import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.callback.OnStateOperateListener;
import com.evdavex.lock.callback.scan.OnLockMacScanListener;
import com.evdavex.lock.domain.LockConfig;
import com.evdavex.lock.exception.LockException;
import com.evdavex.stubs.StandInLock;
import com.evdavex.stubs.StandInLogServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: the SDK used as an app uses it, against the stand-in lock and the stand-in
 * log server. Run it with: mvn -q test -Dtest=LockSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class LockSdkExample {
    private static final String MAC = "C8:FD:19:12:34:56";
    /**
     * The lock and the SDK both get these bytes; the lock gets clones, so it keeps copies of its
     * own.
     */
    private static final byte[] PASSWORD = "246810".getBytes();
    private static final byte[] KEY = "k3y-of-the-lock!".getBytes();

    private static void runFor(long millis) {
        // Runs every main-looper task due within the given time and moves the clock forward by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        // The host's part: an application, Bluetooth on, a lock nearby and the log server.
        Application app = RuntimeEnvironment.getApplication();
        // Connect is refused while the adapter is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInLock lock = new StandInLock(MAC, "ver3.5", PASSWORD.clone(), KEY.clone());
        try (StandInLogServer logServer = new StandInLogServer()) {
            // The app's part.
            LockManager manager = LockManager.getInstance();
            manager.setDebugMode(true);
            manager.init(app, "example-app-key", "example-app-secret");
            Acquisition.getInstance().setServerUrl(logServer.url());
            System.out.println("init: " + manager.isInitSuccess());

            final LockDevice[] found = new LockDevice[1];
            // Scans for up to 5000 ms and reports only the lock with this MAC.
            manager.startLockScan(new OnLockMacScanListener(5000, MAC) {
                @Override
                public void onDeviceFound(LockDevice device) {
                    found[0] = device;
                    System.out.println("found " + device.getLockConfig().getLockName() + " "
                            + device.getLockConfig().getLockMacAddress() + " " + device.getLockConfig().getLockVersion());
                }

                @Override
                public void onDeviceNotFound() {
                    System.out.println("lock not found");
                }
            });
            // The advertisement reaches the listener before advertise returns, so found[0] is
            // already set on the next line.
            lock.advertise(-52);
            LockDevice device = found[0];
            // The device is given the password and key before connecting; an open is checked
            // against that password.
            device.updateLockConfig(new LockConfig.Builder().lockPassword(PASSWORD).lockKey(KEY).build());

            // The tag names this event listener so that cancelListenerByTag can remove it later.
            device.setOnEventListener("example", new OnLockEventListener() {
                @Override
                public void onDeviceConnecting() {
                    System.out.println("connecting");
                }

                @Override
                public void onDeviceConnected() {
                    System.out.println("connected");
                }

                @Override
                public void onDeviceDisconnected() {
                    System.out.println("disconnected");
                }
            });
            // Operation listeners are matched by their type string, here getLockState and open.
            device.registerOperateListener(new OnStateOperateListener("getLockState") {
                @Override
                public void onSuccess(int state) {
                    System.out.println("lock state: " + state);
                }

                @Override
                public void onFail(LockException e) {
                    System.out.println("lock state failed: " + e.getMessage());
                }
            });
            device.registerOperateListener(new OnLockOperateListener("open") {
                @Override
                public void onSuccess() {
                    System.out.println("open: success");
                }

                @Override
                public void onFail(LockException e) {
                    System.out.println("open failed: " + e.getMessage());
                }
            });

            // One second lets the link come up and the lock's version and power be read.
            device.connect();
            runFor(1000);
            System.out.println("connect state " + device.getConnectState() + ", version "
                    + device.getLockConfig().getLockVersion() + ", power " + device.getPower());
            device.getLockState();
            runFor(500);
            device.open();
            runFor(500);
            device.getLockState();
            runFor(500);
            // Sends the recorded operation results to the log server; the loop then prints each
            // body until two seconds pass without one.
            Acquisition.getInstance().commitOperationResultQueue();
            String payload;
            while ((payload = logServer.next(2000)) != null) {
                System.out.println("the log server got " + payload.length() + " characters");
            }
            // Gives the disconnect time to finish and its event time to print.
            device.disconnet();
            runFor(500);
        }
    }
}

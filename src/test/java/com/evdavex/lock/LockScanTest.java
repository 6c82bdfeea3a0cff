/*
 * Drives LockManager.startLockScan with each kind of scan listener against StandInLock objects on
 * the Robolectric adapter. A lock's advertise call hands its device, a signal strength and an
 * advertisement to every LE scan callback the adapter holds. The listeners write what they hear
 * into one list, which each test compares as a whole. A start made while a scan runs is refused,
 * so a later start that succeeds shows the earlier scan had ended.
 */
package com.evdavex.lock;

import static com.evdavex.lock.LockDeviceTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.provider.Settings;

import com.evdavex.lock.callback.scan.OnLockEmptyScanListener;
import com.evdavex.lock.callback.scan.OnLockMacScanListener;
import com.evdavex.lock.callback.scan.OnLockNearestScanListener;
import com.evdavex.lock.callback.scan.OnLockNormalScanListener;
import com.evdavex.stubs.StandInLock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScanTest {
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        LockDeviceTest.initWithBluetoothOn();
    }

    /**
     * The text the assertions compare: the MAC address and version in the lock config that the
     * manager built from the scan result.
     */
    private String describe(LockDevice device) {
        return device.getLockConfig().getLockMacAddress() + " " + device.getLockConfig().getLockVersion();
    }

    /** Records what a nearest scan reports; the int constructor is the RSSI threshold, the long one the timeout. */
    private class NearestRecorder extends OnLockNearestScanListener {
        NearestRecorder(int rssiThreshold) {
            super(rssiThreshold);
        }

        NearestRecorder(long timeoutMillis) {
            super(timeoutMillis);
        }

        @Override
        public void onDeviceFound(LockDevice device) {
            heard.add(describe(device));
        }

        @Override
        public void onDeviceNotFound() {
            heard.add("not found");
        }

        @Override
        public void onBestDeviceFound(LockDevice device) {
            heard.add("best " + describe(device));
        }
    }

    @Test
    public void macScanWithoutTimeoutReportsTheLockOnceAndStopsTheScan() {
        StandInLock lock = new StandInLock("C8:FD:19:00:00:06", "ver3", new byte[6], new byte[16]);
        assertTrue(LockManager.getInstance().startLockScan(new OnLockMacScanListener(0, lock.mac) {
            @Override
            public void onDeviceFound(LockDevice device) {
                heard.add(describe(device));
            }

            @Override
            public void onDeviceNotFound() {
                heard.add("not found");
            }
        }));
        lock.advertise(-50);
        // This second advertisement brings no report because the match ended the scan; the start
        // below confirms it, since a start is refused while a scan runs.
        lock.advertise(-50);
        assertEquals("[C8:FD:19:00:00:06 ver3]", heard.toString());
        assertTrue(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
    }

    @Test
    public void normalScanBuildsDevicesFromTheAdvertisementAndReportsNotFoundOnTimeout() {
        StandInLock older = new StandInLock("C8:FD:19:00:00:02", "ver1", new byte[6], new byte[16]);
        StandInLock newer = new StandInLock("C8:FD:19:00:00:03", "ver3.5", new byte[6], new byte[16]);
        OnLockNormalScanListener listener = new OnLockNormalScanListener(1000) {
            @Override
            public void onDeviceFound(LockDevice device) {
                // The name is the device name StandInLock sets, "Lock-" followed by the MAC from
                // index 12 on, so C8:FD:19:00:00:02 is named Lock-00:02.
                heard.add(describe(device) + " " + device.getLockConfig().getLockName());
            }

            @Override
            public void onDeviceNotFound() {
                heard.add("not found");
            }
        };
        assertTrue(LockManager.getInstance().startLockScan(listener));
        older.advertise(-60);
        newer.advertise(-70);
        // Stopping before the 1000 ms timeout is why no "not found" follows the two locks.
        LockManager.getInstance().stopLockScan(listener);
        // The version comes from the advertisement's protocol byte, not from the lock's version
        // text: the ver3.5 lock writes 3 there and is reported as ver3, while ver1 writes 2 and
        // stays ver1.
        assertEquals("[C8:FD:19:00:00:02 ver1 Lock-00:02, C8:FD:19:00:00:03 ver3 Lock-00:03]", heard.toString());

        heard.clear();
        assertTrue(LockManager.getInstance().startLockScan(new OnLockNormalScanListener(1000) {
            @Override
            public void onDeviceFound(LockDevice device) {
                heard.add("found");
            }

            @Override
            public void onDeviceNotFound() {
                heard.add("not found");
            }
        }));
        // No lock advertises, so the 1000 ms timeout passes within the 1500 ms idled and the scan
        // reports one "not found".
        idle(1500);
        assertEquals("[not found]", heard.toString());
    }

    @Test
    public void nearestScanKeepsTheStrongestSignalInRange() {
        StandInLock far = new StandInLock("C8:FD:19:00:00:04", "ver3", new byte[6], new byte[16]);
        StandInLock near = new StandInLock("C8:FD:19:00:00:05", "ver3", new byte[6], new byte[16]);
        assertTrue(LockManager.getInstance().startLockScan(new NearestRecorder(1000L)));
        // The -80 reading brings no report, so the far lock is first heard at -45. Each lock is
        // reported only once, and at the timeout the -38 lock, the stronger reading, is named
        // best.
        far.advertise(-80);
        far.advertise(-45);
        near.advertise(-38);
        far.advertise(-45);
        idle(1500);
        assertEquals("[C8:FD:19:00:00:04 ver3, C8:FD:19:00:00:05 ver3, best C8:FD:19:00:00:05 ver3]",
                heard.toString());
    }

    @Test
    public void nearestScanWithOnlyAThresholdStopsAfterTheDefaultTimeout() {
        StandInLock lock = new StandInLock("C8:FD:19:00:00:07", "ver3", new byte[6], new byte[16]);
        // The int constructor sets only the threshold, 70, which a -52 reading meets. No timeout
        // is given, yet within the 10100 ms idled the scan reports a best lock and ends, as the
        // next start shows.
        assertTrue(LockManager.getInstance().startLockScan(new NearestRecorder(70)));
        lock.advertise(-52);
        idle(10100);
        assertEquals("[C8:FD:19:00:00:07 ver3, best C8:FD:19:00:00:07 ver3]", heard.toString());
        assertTrue(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
    }

    @Test
    public void startLockScanRefusesWhenItCannotScan() {
        assertFalse(LockManager.getInstance().startLockScan(null));
        assertTrue(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
        // The first scan is still running, so this start is refused; idling past its 1000 ms
        // timeout ends it before the next checks.
        assertFalse(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
        idle(1500);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // In airplane mode the adapter refuses the LE scan; a refused start leaves no scan running.
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
        assertFalse(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
        Settings.Global.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 0);
        assertTrue(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
        LockManager.getInstance().setInitSuccess(false);
        assertFalse(LockManager.getInstance().startLockScan(new OnLockEmptyScanListener(1000)));
    }
}

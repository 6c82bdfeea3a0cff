package com.evdavex.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.callback.OnStateOperateListener;
import com.evdavex.lock.callback.scan.OnLockMacScanListener;
import com.evdavex.lock.domain.LockConfig;
import com.evdavex.lock.exception.ConnLockException;
import com.evdavex.lock.exception.LockException;
import com.evdavex.lock.exception.WriteLockException;
import com.evdavex.stubs.StandInLock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockDeviceTest {
    private static final byte[] PASSWORD = "123456".getBytes();
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    private final List<String> heard = new ArrayList<>();
    private StandInLock lock;
    private LockDevice device;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LockManager.getInstance().setInitSuccess(false);
        LockManager.getInstance().init(RuntimeEnvironment.getApplication(), "appKey", "appSecret");
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Finds the stand-in by its MAC, as an app does, and hands the device its password and key. */
    private LockDevice find(StandInLock standIn) {
        final LockDevice[] found = new LockDevice[1];
        assertTrue(LockManager.getInstance().startLockScan(new OnLockMacScanListener(5000, standIn.mac) {
            @Override
            public void onDeviceFound(LockDevice lockDevice) {
                found[0] = lockDevice;
            }

            @Override
            public void onDeviceNotFound() {
                heard.add("not found");
            }
        }));
        standIn.advertise(-40);
        assertNotNull(found[0]);
        found[0].updateLockConfig(new LockConfig.Builder().lockPassword(PASSWORD).lockKey(KEY).build());
        return found[0];
    }

    private void connect(String version) {
        lock = new StandInLock("C8:FD:19:00:00:01", version, PASSWORD.clone(), KEY.clone());
        device = find(lock);
        device.setOnEventListener("test", new OnLockEventListener() {
            @Override
            public void onDeviceConnecting() {
                heard.add("connecting");
            }

            @Override
            public void onDeviceConnected() {
                heard.add("connected");
            }

            @Override
            public void onDeviceDisconnected() {
                heard.add("disconnected");
            }

            @Override
            public void onDeviceConnectFail(ConnLockException e) {
                heard.add("connect fail: " + e.getMessage());
            }

            @Override
            public void onWriteDataFailed(WriteLockException e) {
                heard.add("write failed: " + e.getMessage());
            }
        });
        assertTrue(device.connect());
        idle(1000);
    }

    private OnLockOperateListener listen(String type) {
        OnLockOperateListener listener = new OnLockOperateListener(type) {
            @Override
            public void onSuccess() {
                heard.add(getType());
            }

            @Override
            public void onFail(LockException exception) {
                heard.add(getType() + ": " + exception.getMessage());
            }
        };
        device.registerOperateListener(listener);
        return listener;
    }

    @Test
    public void connectsReadsTheLockAndDisconnects() {
        connect("ver3.5");
        assertEquals(2, device.getConnectState());
        assertEquals(88, device.getPower());
        assertEquals("ver3.5", device.getLockConfig().getLockVersion());
        assertEquals("01", device.getLockConfig().getMainHwVersion());
        assertEquals("02", device.getLockConfig().getSecondHwVersion());
        assertFalse(device.connect());

        device.disconnet();
        idle(500);
        assertEquals(0, device.getConnectState());
        assertEquals("[connecting, connected, disconnected]", heard.toString());
    }
}

/*
 * Checks LockManager's init, its Bluetooth state listener and the BluetoothCheckUtil helpers on
 * Robolectric. Broadcasts reach the listener only when the main looper is idled, and the helper
 * test flips the shadow adapter on and off between calls. Each test takes the manager from
 * getInstance, so setUp clears its init flag first.
 */
package com.evdavex.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;


import com.evdavex.lock.utils.BluetoothCheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A manager left initialised by an earlier test would treat this test's init as a repeat
        // call.
        LockManager.getInstance().setInitSuccess(false);
    }

    @Test
    public void initSucceedsOnceAndKeepsTheFirstContext() {
        // An app label given as plain text has no resource id.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.labelRes = 0;
        info.nonLocalizedLabel = "Lock app";
        LockManager manager = LockManager.getInstance();
        manager.setDebugMode(true);
        manager.init(app, "appKey", "appSecret");
        manager.setAcquisitionUserId("user-1");
        assertTrue(manager.isInitSuccess());
        assertEquals(app, manager.getContext());

        // A repeat call with a new Application and other keys keeps the context from the first
        // successful call.
        manager.init(new Application(), "otherKey", "otherSecret");
        assertEquals(app, manager.getContext());
    }

    @Test
    public void bluetoothStateBroadcastReachesTheListenerUntilRemoved() {
        LockManager manager = LockManager.getInstance();
        manager.init(app, "appKey", "appSecret");
        final List<Integer> states = new ArrayList<>();
        manager.setBluetoothStateListener(states::add);

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        // Robolectric delivers broadcasts on the main looper, so the listener runs only after this
        // step; the same step after the second broadcast proves that a removed listener gets
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        manager.removeBluetoothStateListener();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, states.size());
        assertEquals(BluetoothAdapter.STATE_TURNING_OFF, (int) states.get(0));
    }

    @Test
    public void bluetoothHelpersFollowTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(adapter).setEnabled(false);
        assertTrue(BluetoothCheckUtil.isSupportBluetooth());
        assertFalse(BluetoothCheckUtil.isBluetoothAvailable());
        // With the adapter off, enableBluetooth returns true and starts an ACTION_REQUEST_ENABLE
        // activity asking to turn Bluetooth on.
        assertTrue(BluetoothCheckUtil.enableBluetooth(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.getAction());
        // The overload with a number starts that request for a result, using the number as the
        // request code.
        assertTrue(BluetoothCheckUtil.enableBluetooth(activity, 7));
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        shadowOf(adapter).setEnabled(true);
        assertTrue(BluetoothCheckUtil.isBluetoothOpen());
        // With the adapter already on there is nothing to enable, so the call returns false.
        assertFalse(BluetoothCheckUtil.enableBluetooth(activity));
        // The first call turns the adapter off and returns true; the second, with the adapter
        // already off, returns false.
        assertTrue(BluetoothCheckUtil.disableBluetooth());
        assertFalse(adapter.isEnabled());
        assertFalse(BluetoothCheckUtil.disableBluetooth());
    }
}

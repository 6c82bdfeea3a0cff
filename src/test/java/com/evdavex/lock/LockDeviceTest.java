/*
 * Robolectric tests that drive LockDevice against a StandInLock, with time moved by hand through
 * idle. connect(version) builds a lock with a fixed MAC and the shared password and key, finds it
 * with a MAC scan, attaches an event listener tagged "test" and connects with one second of
 * idling. By then the version, hardware versions and power have been read. Listeners made by
 * listen() record their type on success and "type: message" on failure, so most tests compare the
 * whole ordered heard list. The lock's public fields both steer its replies and show what the
 * device wrote.
 */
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
    /**
     * The lock and the config share these bytes; the lock gets clones, so a test can change the
     * lock's password or key alone.
     */
    private static final byte[] PASSWORD = "123456".getBytes();
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    /**
     * Every event and operation callback, in the order it arrives.
     */
    private final List<String> heard = new ArrayList<>();
    private StandInLock lock;
    private LockDevice device;

    @Before
    public void setUp() {
        initWithBluetoothOn();
    }

    /** LockManager keeps its state for the whole JVM, so each test initialises it anew. */
    static void initWithBluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LockManager.getInstance().setInitSuccess(false);
        LockManager.getInstance().init(RuntimeEnvironment.getApplication(), "appKey", "appSecret");
    }

    static void idle(long millis) {
        // Runs each main-looper task due within millis and moves the clock that far; tests call it
        // after every step that waits on the lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Finds the stand-in by its MAC, as an app does, and hands the device its password and key. */
    private LockDevice find(StandInLock standIn) {
        final LockDevice[] found = new LockDevice[1];
        // A 5000 ms scan for this MAC; a miss adds "not found" to heard, and the list assertions
        // would then show it.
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
        // The advertisement reaches the listener before advertise returns, so found[0] is already
        // set.
        standIn.advertise(-40);
        assertNotNull(found[0]);
        // Operations need the password and key, so they are put into the found device's config.
        found[0].updateLockConfig(new LockConfig.Builder().lockPassword(PASSWORD).lockKey(KEY).build());
        return found[0];
    }

    private void connect(String version) {
        lock = new StandInLock("C8:FD:19:00:00:01", version, PASSWORD.clone(), KEY.clone());
        device = find(lock);
        // Records every connection event, failures and write errors included, with their messages.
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
        // True means the attempt started; the repeated connect in the first test returns false on
        // a device that is already linked.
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
        // The state is 2 while linked and 0 after disconnet, and a clean session hears only three
        // events.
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

    @Test
    public void reconnectsAfterTheLockDropsTheLinkAndRefusesWithoutMacOrBluetooth() {
        connect("ver3.5");
        device.disconnet();
        idle(500);
        // connect(3) turns on reconnecting: after the lock drops the link, the device is linked
        // again within 1.5 s, which adds disconnected, connecting and connected.
        assertTrue(device.connect(3));
        idle(1000);
        lock.dropLink();
        idle(1500);
        assertEquals(2, device.getConnectState());
        assertEquals("[connecting, connected, disconnected, connecting, connected, disconnected, connecting, connected]",
                heard.toString());
        // A disconnect while a reconnect waits lets that one attempt run and turns reconnecting off.
        lock.dropLink();
        device.disconnet();
        idle(1500);
        lock.dropLink();
        idle(1500);
        assertEquals(0, device.getConnectState());
        // A plain connect still works after reconnecting was turned off.
        assertTrue(device.connect());
        idle(1000);

        heard.clear();
        // An empty config has no MAC, so connect fails at once and onDeviceConnectFail gets the
        // message; with Bluetooth off it fails with a different message.
        LockDevice noMac = new LockDevice(new LockConfig.Builder().build());
        noMac.setOnEventListener("t", new OnLockEventListener() {
            @Override
            public void onDeviceConnectFail(ConnLockException e) {
                heard.add(e.getMessage());
            }
        });
        assertFalse(noMac.connect());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(noMac.connect());
        assertEquals("[disconnected, MacAddress can not be null, Your device has been turn off Bluetooth.]", heard.toString());
    }

    @Test
    public void opensWithTheRightPasswordOnlyAndReadsTheLockState() {
        connect("ver3.5");
        listen("open");
        final List<Integer> states = new ArrayList<>();
        device.registerOperateListener(new OnStateOperateListener("getLockState") {
            @Override
            public void onSuccess(int state) {
                states.add(state);
            }

            @Override
            public void onFail(LockException exception) {
            }
        });
        // The lock reports 1, then 3 after the open, and 2 once lockState is forced to 2; this
        // listener ignores failures.
        device.getLockState();
        idle(500);
        device.open();
        idle(500);
        device.getLockState();
        idle(500);
        lock.lockState = 2;
        device.getLockState();
        idle(500);
        // Only the password changes here, and the open that follows fails with error password.
        device.updateLockConfig(new LockConfig.Builder().lockPassword("654321".getBytes()).build());
        device.open();
        idle(500);
        assertEquals("[1, 3, 2]", states.toString());
        assertEquals("[connecting, connected, open, open: error password.]", heard.toString());
    }

    @Test
    public void allowsAndForbidsOpeningFromVersionThreePointFive() {
        connect("ver3.5");
        // On ver3.5, control and allow set lock.mode to 1 and 0; on ver3 the write fails through
        // onWriteDataFailed, and no operation listener hears it.
        listen("allow_lock");
        listen("control_lock");
        device.setControlLock();
        idle(500);
        assertEquals(1, lock.mode);
        device.setAllowLock();
        idle(500);
        assertEquals(0, lock.mode);
        device.disconnet();
        idle(500);

        connect("ver3");
        device.setAllowLock();
        idle(500);
        assertEquals("[connecting, connected, control_lock, allow_lock, disconnected, connecting, connected,"
                + " write failed: The current lock does not have this instruction.]", heard.toString());
    }

    @Test
    public void versionOneLockConnectsOpensAndResets() {
        connect("ver1");
        assertEquals("ver1", device.getLockConfig().getLockVersion());
        assertEquals(88, device.getPower());
        listen("open");
        listen("reset");
        device.open();
        idle(500);
        // Reset works while the passwords match; once the lock's own password changes, the next
        // reset reports reset failed.
        device.reset();
        idle(500);
        lock.password = "999999".getBytes();
        device.reset();
        idle(500);
        assertEquals("[connecting, connected, open, reset, reset: reset failed.]", heard.toString());
    }

    @Test
    public void playsVoiceAndSetsTheVolume() {
        connect("ver3.5");
        listen("play_voice");
        // playVoice and modifyVolume both report as play_voice, hence two entries.
        device.playVoice(2);
        idle(500);
        device.modifyVolume(3);
        idle(500);
        assertEquals("[connecting, connected, play_voice, play_voice]", heard.toString());
    }

    @Test
    public void changesPasswordAndKeyThenDisconnects() {
        // The same change sequence runs against a ver3.5 lock and a ver1 lock, with heard cleared
        // for each round.
        for (String version : new String[] {"ver3.5", "ver1"}) {
            heard.clear();
            connect(version);
            listen("modify_password");
            listen("modify_key");
            // The 5-byte password and the 15-byte key fail as write errors; only the 6-byte 654321
            // reaches the lock.
            device.modifyPassword("12345".getBytes());
            device.modifyKey(new byte[15]);
            device.modifyPassword("654321".getBytes());
            idle(2500);
            assertEquals("654321", new String(lock.password));

            // Each successful change ends the link, so the device reconnects with the new
            // password, and later with the new key.
            device.updateLockConfig(new LockConfig.Builder().lockPassword("654321".getBytes()).build());
            assertTrue(device.connect());
            idle(1000);
            byte[] newKey = "fedcba9876543210".getBytes();
            device.modifyKey(newKey);
            idle(2500);
            assertEquals(new String(newKey), new String(lock.key));

            device.updateLockConfig(new LockConfig.Builder().lockKey(newKey).build());
            assertTrue(device.connect());
            idle(1000);
            device.modifyPswAndKey(PASSWORD, KEY);
            idle(2500);
            assertEquals(new String(PASSWORD), new String(lock.password));
            assertEquals(new String(KEY), new String(lock.key));
            // The disconnect and the delayed result callbacks may come in either order.
            java.util.Collections.sort(heard);
            // Three sessions give three each of connecting, connected and disconnected, plus two
            // successes each for password and key; version is the message, so a failure shows
            // which round broke.
            assertEquals(version, "[connected, connected, connected, connecting, connecting, connecting,"
                    + " disconnected, disconnected, disconnected, modify_key, modify_key,"
                    + " modify_password, modify_password, write failed: New key must be length 16.,"
                    + " write failed: New password must be length 6.]", heard.toString());
        }
    }

    @Test
    public void appliesTheLockSettings() {
        connect("ver3.7");
        for (String type : new String[] {"set_sensor", "open_disconn_control_lock", "close_disconn_control_lock",
                "set_broadcast_interval"}) {
            listen(type);
        }
        device.openAccelerateSensor(true);
        idle(500);
        device.openDisconnControlLock();
        idle(500);
        device.closeDisconnControlLock();
        idle(500);
        device.setBroadcastInterval(5);
        idle(500);
        // A nonzero result makes the lock refuse, so the repeated interval change reaches onFail.
        lock.result = 1;
        device.setBroadcastInterval(5);
        idle(500);
        // No listener hears openAndCloseAck here, so the test checks the bytes of the last frame
        // the lock received.
        device.openAndCloseAck();
        idle(500);
        byte[] last = lock.received.get(lock.received.size() - 1);
        assertEquals(4, last[0]);
        assertEquals(7, last[6]);
        assertEquals("[connecting, connected, set_sensor, open_disconn_control_lock, close_disconn_control_lock,"
                + " set_broadcast_interval, set_broadcast_interval: set broadcast interval failed.]", heard.toString());
    }

    @Test
    public void appliesTheNetworkSettingsOfVersionFour() {
        connect("ver4");
        for (String type : new String[] {"set_gprs", "set_gps", "set_report_interval", "test_network",
                "report_gps_info"}) {
            listen(type);
        }
        // Opening and closing GPRS both report as set_gprs, and GPS as set_gps; the failures begin
        // once lock.result is set to 1.
        device.openGprs();
        idle(500);
        device.closeGps();
        idle(500);
        device.setReportInterval(1, 300);
        idle(500);
        device.testNetwork();
        idle(500);
        device.reportGpsInfo();
        idle(500);
        lock.result = 1;
        device.closeGprs();
        idle(500);
        device.openGps();
        idle(500);
        device.testNetwork();
        idle(500);
        assertEquals("[connecting, connected, set_gprs, set_gps, set_report_interval, test_network, report_gps_info,"
                + " set_gprs: set gprs failed., set_gps: set gps failed., test_network: test communication failed.]",
                heard.toString());
    }

    @Test
    public void readsImsiAndGpsFromMultiFrameReplies() {
        connect("ver4");
        listen("get_imsi");
        listen("get_gps_info");
        // The IMSI and GPS answers come in several frames; the device joins them into its config,
        // which must equal the lock's values.
        device.getImsiInfo();
        idle(500);
        device.getGpsInfo();
        idle(500);
        assertEquals(lock.imsi, device.getLockConfig().getImsi());
        assertEquals(lock.gps, device.getLockConfig().getGpsInfo());
        assertEquals("[connecting, connected, get_imsi, get_gps_info]", heard.toString());
    }

    @Test
    public void sendsTheApnTextAndTheServerAddress() {
        connect("ver4");
        listen("set_apn");
        listen("set_ip_and_port");
        device.setAccessPointName("internet.apn.example");
        idle(1500);
        assertEquals("internet.apn.example", lock.apn);
        device.setIpAndPort(1, "127.0.0.1", "8080");
        idle(500);
        assertEquals("127.0.0.1", lock.ip);
        assertEquals(8080, lock.port);
        int sent = lock.received.size();
        // A malformed address builds no command: nothing more is sent, and only onWriteDataFailed
        // hears of it.
        device.setIpAndPort(1, "127.0.1", "8080");
        idle(500);
        assertEquals(sent, lock.received.size());
        assertEquals("[connecting, connected, set_apn, set_ip_and_port, write failed: Command can not be null.]",
                heard.toString());
    }

    @Test
    public void keepsThePlateListTheLockSends() {
        connect("ver3.5");
        // The lock pushes the plate list unasked, and the device keeps the MACs as keys of its
        // plate map; TreeSet sorts them for a stable comparison.
        lock.sendPlateList("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02");
        idle(500);
        assertEquals("[AA:BB:CC:DD:EE:01, AA:BB:CC:DD:EE:02]",
                new java.util.TreeSet<>(device.getLockConfig().getPlateMap().keySet()).toString());
    }

    @Test
    public void removedListenersHearNothingAndClearQueueDropsWaitingCommands() {
        connect("ver3.5");
        // An unregistered listener hears nothing, and a listener that removes itself in onSuccess
        // hears only the first play; the expected list shows listeners run in the order
        // registered.
        OnLockOperateListener unregistered = listen("play_voice");
        device.unRegisterOperateListener(unregistered);
        device.registerOperateListener(new OnLockOperateListener("play_voice") {
            @Override
            public void onSuccess() {
                heard.add("once");
                device.unRegisterOperateListener(this);
            }

            @Override
            public void onFail(LockException exception) {
            }
        });
        listen("play_voice");
        device.playVoice(1);
        idle(500);
        device.playVoice(1);
        idle(500);
        // After clearAllOperateListener no one hears the third play, and cancelListenerByTag
        // removes the "test" event listener before the disconnect.
        device.clearAllOperateListener();
        device.playVoice(1);
        idle(500);
        device.cancelListenerByTag("test");
        device.disconnet();
        idle(500);
        assertEquals("[connecting, connected, once, play_voice, play_voice]", heard.toString());

        heard.clear();
        assertTrue(device.connect());
        idle(1000);
        // With the event listener already removed, this session adds nothing to heard.
        device.cancelAllListener();
        device.disconnet();
        idle(500);
        assertEquals("[]", heard.toString());

        assertTrue(device.connect());
        idle(1000);
        int sent = lock.received.size();
        device.playVoice(1);
        device.playVoice(2);
        device.playVoice(3);
        // Three commands are queued back to back, and after clearQueue the lock receives exactly
        // one more frame.
        device.clearQueue();
        idle(2500);
        assertEquals(sent + 1, lock.received.size());
    }
}

/*
 * Robolectric tests of the Acquisition singleton against a local log server that records each
 * posted body. An operation starts with recordOperateStartTime and ends either with
 * addOperationResultQueue, which waits for a count, or with recordOperationResult, which reports
 * at once. Reports go out as "json=" payloads and stay in a store until the server accepts them.
 * Both singletons outlive each test, so setUp resets them, and store counts change after the calls
 * return, so tests poll with awaitStored.
 */
package com.evdavex.acquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdavex.lock.LockManager;
import com.evdavex.stubs.StandInLogServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcquisitionTest {
    private StandInLogServer server;
    private Acquisition acquisition;

    @Before
    public void setUp() throws Exception {
        LockManager.getInstance().setInitSuccess(false);
        LockManager.getInstance().init(RuntimeEnvironment.getApplication(), "appKey", "appSecret");
        server = new StandInLogServer();
        acquisition = Acquisition.getInstance();
        acquisition.setServerUrl(server.url());
        // What earlier tests in this JVM left behind is sent and dropped.
        acquisition.commitOperationResultQueue();
        // Waits for that flush to empty the store; the loop then discards every body it produced,
        // so each test's first next() sees its own payload.
        awaitStored(0);
        while (server.next(300) != null) {
        }
        // Empties whatever is left, stored payloads included.
        acquisition.clearOperationCache();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void awaitStored(int count) throws InterruptedException {
        // Up to 100 polls at 50 ms, about five seconds in all; the assert then reports the actual
        // count.
        for (int i = 0; i < 100 && acquisition.getOperationQueueSize() != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, acquisition.getOperationQueueSize());
    }

    private static JSONObject json(String payload) throws Exception {
        assertTrue(payload, payload.startsWith("json="));
        return new JSONObject(payload.substring("json=".length()));
    }

    private static void advance() throws InterruptedException {
        // Keeps successive start times apart, so the expected start order rests on distinct
        // values.
        Thread.sleep(5);
    }

    @Test
    public void operationsAreUploadedInStartOrderOnceTheCountIsReached() throws Exception {
        acquisition.setOperationQueueCountForReport(3);
        acquisition.recordOperateStartTime("AA:00", "0101102");
        advance();
        acquisition.recordOperateStartTime("AA:00", "0101103");
        advance();
        acquisition.recordOperateStartTime("AA:00", "0101104");
        advance();
        // Only two of the three results arrive here, and out of start order; below the count
        // nothing is posted, which the null check confirms.
        acquisition.addOperationResultQueue("AA:00", "0101104", null, "");
        acquisition.addOperationResultQueue("AA:00", "0101102", "0101102001", "n");
        assertNull(server.next(300));
        // The third result reaches the count, and all three go out together, listed by start time.
        acquisition.addOperationResultQueue("AA:00", "0101103", null, "");

        JSONObject payload = json(server.next());
        assertEquals("appKey", payload.getString("app_id"));
        assertEquals("SmartLockSDK_Release_20170727", payload.getString("sdk_ver"));
        assertTrue(payload.has("model") && payload.has("os") && payload.has("device_id"));
        JSONArray operations = payload.getJSONArray("operations");
        assertEquals(3, operations.length());
        JSONObject first = operations.getJSONObject(0);
        assertEquals("0101102", first.getString("type_code"));
        assertEquals("0101102001", first.getString("error_code"));
        assertEquals("AA:00", first.getString("lock_mac"));
        assertEquals("n", first.getString("note"));
        assertTrue(first.getLong("end_time") >= first.getLong("start_time"));
        assertEquals("0101103", operations.getJSONObject(1).getString("type_code"));
        assertEquals("0101104", operations.getJSONObject(2).getString("type_code"));
        awaitStored(0);

        // A direct report also carries the operations still waiting below the count.
        acquisition.addOperationResultQueue("AA:00", "0101105", null, "");
        // An immediate report takes along the result still waiting below the count, giving two
        // operations.
        acquisition.recordOperationResult("AA:00", "0101106", null, "");
        assertEquals(2, json(server.next()).getJSONArray("operations").length());
        awaitStored(0);
        // Restores the count of 12 for later tests in this JVM.
        acquisition.setOperationQueueCountForReport(12);
    }

    @Test
    public void refusedPayloadsStayStoredUntilTheServerAcceptsThem() throws Exception {
        // While the server answers 500, the payload is sent once and then kept in the store.
        server.status = 500;
        acquisition.recordOperationResult("AA:00", "0101103", null, "opened");
        String refused = server.next();
        assertEquals("opened", json(refused).getJSONArray("operations").getJSONObject(0).getString("note"));
        awaitStored(1);

        server.status = 200;
        String again = null;
        // Retries commit until the resend arrives, at most 20 times with 250 ms waits; the resend
        // must equal the refused body.
        for (int i = 0; i < 20 && again == null; i++) {
            acquisition.commitOperationResultQueue();
            again = server.next(250);
        }
        assertEquals(refused, again);
        awaitStored(0);

        // A start with no result still goes out on commit; once refused, it stays stored until
        // clearOperationCache drops it.
        acquisition.recordOperateStartTime("AA:00", "0101102");
        server.status = 500;
        acquisition.commitOperationResultQueue();
        server.next();
        awaitStored(1);
        acquisition.clearOperationCache();
        assertEquals(0, acquisition.getOperationQueueSize());
    }

    @Test
    public void eventsArePostedOnceTenAreQueued() throws Exception {
        // Nine events post nothing; the tenth makes reportEvents send all ten in recording order.
        for (int i = 0; i < 9; i++) {
            acquisition.recordEvent("open_button");
        }
        acquisition.reportEvents();
        assertNull(server.next(300));
        acquisition.recordEvent("scan_button");
        acquisition.reportEvents();
        // The events field holds the array as a string, so it is parsed a second time.
        JSONArray events = new JSONArray(json(server.next()).getString("events"));
        assertEquals(10, events.length());
        assertEquals("scan_button", events.getJSONObject(9).getString("key"));
    }

    @Test
    public void errorsAreReportedAndACrashSavesPendingOperations() throws Exception {
        acquisition.logException(new IllegalStateException("lock jammed"));
        assertTrue(json(server.next()).getString("error").contains("IllegalStateException: lock jammed"));
        awaitStored(0);

        final List<Throwable> previous = new ArrayList<>();
        // A recording default handler keeps the crash from ending the run, and the finally
        // restores the old one.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
        try {
            // Acquisition's handler passes the crash on to the previous handler, as the check on
            // previous shows.
            acquisition.enableCrashReporting();
            acquisition.addOperationResultQueue("AA:00", "0101103", null, "");
            acquisition.recordOperateStartTime("AA:00", "0101104");
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("crash", previous.get(0).getMessage());
        // The crash leaves one stored payload and posts nothing.
        assertEquals(1, acquisition.getOperationQueueSize());
        assertNull(server.next(300));
    }

    @Test
    public void settingsReachLaterPayloadsAndTheNewServer() throws Exception {
        // An empty user id and a null device id are ignored, so the earlier values are the ones
        // sent.
        acquisition.setUserId("user-7");
        acquisition.setDeviceId("device-7");
        acquisition.setUserId("");
        acquisition.setDeviceId(null);
        acquisition.recordOperationResult("AA:00", "0101102", null, "");
        JSONObject payload = json(server.next());
        assertEquals("user-7", payload.getString("user_id"));
        assertEquals("device-7", payload.getString("device_id"));
        awaitStored(0);

        try (StandInLogServer moved = new StandInLogServer()) {
            // The new URL is used at once, and the old server gets nothing.
            acquisition.setServerUrl(moved.url());
            acquisition.recordOperationResult("AA:00", "0101102", null, "");
            assertTrue(moved.next().startsWith("json="));
            assertNull(server.next(300));
            awaitStored(0);
        }
    }
}

/*
 * Collects lock operation records into one ReportBuilder batch and turns batches, error text and
 * event strings into payload strings kept in PrefsStore as connections. It then uploads them on a
 * single background thread. startRequest stamps a start time per type code, and recordOperation or
 * recordAndFlush later closes that request using the stored start and the markEnd time. Records
 * build up until batchSize is reached or a flush runs. Requests left open for three seconds or
 * more, or every open request on flush, are added to the batch as well. Context, store and server
 * URL must be set before any record, error or events are saved, or an IllegalStateException is
 * thrown.
 */
package com.evdavex.acquisition;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EventRecorder {
    private Context context;
    private String serverUrl;
    private String appKey;
    private String userId;
    private String deviceId;
    private PrefsStore store;
    private String sdkVersion;
    private long endTime;

    private ExecutorService executor;
    private ReportBuilder batch;

    private int pendingCount = 0;
    private int batchSize = 10;

    private Future<?> uploadFuture;

    /**
     * Open requests are keyed by type code alone, so a second startRequest with the same code
     * replaces the earlier start time even for another lock. pendingSnapshot is scratch space for
     * transferPending.
     */
    private Map<String, LogRecord> pendingRequests = new HashMap<String, LogRecord>();
    private Map<String, LogRecord> pendingSnapshot = new HashMap<String, LogRecord>();

    protected void startRequest(String lockMac, String typeCode) {

        ensureRequestMap();
        // The record has an end time of 0 and null error and note until it is closed, or until it
        // is moved into the batch unfinished.
        pendingRequests.put(typeCode,
                new LogRecord(TimeUtils.currentTimeMillis(), 0L, typeCode, null,
                        lockMac, null));
    }

    protected void markEnd() {
        endTime = TimeUtils.currentTimeMillis();
    }

    protected long endRequest(String key) {
        ensureRequestMap();
        long requestTime;
        // Returns the stored start time when the request was started, and the current time
        // otherwise. The entry is removed either way, so each start is used at most once.
        if (pendingRequests.containsKey(key)) {
            requestTime = pendingRequests.get(key).getStartTime();
        } else {
            requestTime = TimeUtils.currentTimeMillis();
        }
        pendingRequests.remove(key);
        return requestTime;

    }

    /**
     * Returns the markEnd time once, then resets it. Zero means unset, so the current time is
     * used.
     */
    protected long consumeEndTime() {
        long theTime = this.endTime;
        if (theTime == 0L) {
            theTime = TimeUtils.currentTimeMillis();
        }
        this.endTime = 0L;
        return theTime;
    }

    private void createBatch() {
        if (batch == null) {
            batch = new ReportBuilder();
            batch.setAppId(appKey);
            batch.setDeviceId(deviceId);
            batch.setUserId(userId);
            batch.setSdkVersion(sdkVersion);
            batch.collectDeviceInfo(context);
        }
    }

    /**
     * Unlike createBatch, this re-applies the settings to an existing batch, so a changed user id
     * or device id reaches later payloads.
     */
    private void applyBatchSettings() {
        if (batch == null)
            batch = new ReportBuilder();
        batch.setAppId(appKey);
        batch.setDeviceId(deviceId);
        batch.setUserId(userId);
        batch.setSdkVersion(sdkVersion);
        batch.collectDeviceInfo(context);
    }

    protected void recordAndFlush(String lockMac, String typeCode,
                                  String errorCode, String note) {

        // The configuration check runs before createBatch, which reads the context for device
        // info. Java evaluates arguments from left to right, so endRequest runs before
        // consumeEndTime resets the end mark.
        checkConfigured();
        createBatch();
        // Operations already in the batch are saved with this record and any pending requests
        // moved by flushBatch.
        batch.addOperation(new LogRecord(endRequest(typeCode),
                consumeEndTime(), typeCode, errorCode, lockMac, note));
        // Stores the batch, together with any requests open for three seconds or more, as one
        // payload and then starts an upload.
        flushBatch(true, false);
    }

    // 添加数据到上报
    protected void recordOperation(String lockMac, String typeCode,
                                   String errorCode, String note) {

        checkConfigured();
        createBatch();
        batch.addOperation(new LogRecord(endRequest(typeCode),
                consumeEndTime(), typeCode, errorCode, lockMac, note));

        // pendingCount counts records since the last stored batch. With the default batchSize of
        // 10, the tenth call stores and uploads them. flushBatch also zeroes the count whenever it
        // writes a payload.
        pendingCount += 1;

        if (pendingCount >= batchSize) {
            pendingCount = 0;
            flushBatch(true, false);
        }
    }

    protected int getStoredCount() {

        // Each connection string is one payload waiting for upload. The count is what is returned,
        // and logging only lists them.
        String[] connectionStrings = this.store.getConnectionStrings();
        int length = connectionStrings.length;
        if (Acquisition.getInstance().isLoggingEnabled()) {
            for (String str : connectionStrings) {
                Log.i("evdavex.acquisition", "cache operation:" + str);
            }
        }

        return length;
    }

    protected void clearStore() {
        store.clearAll();
    }

    protected void setBatchSize(int _batchSize) {
        // Zero or negative sizes are ignored, so the previous size, 10 by default, stays.
        if (_batchSize <= 0) {
            return;
        }
        batchSize = _batchSize;
    }

    protected void flush() {
        if (Acquisition.getInstance().isLoggingEnabled()) {
            Log.i("evdavex.acquisition", "cache operation queue");
        }
        // Stores every operation and every open request but starts no upload.
        flushBatch(false, true);
    }

    /**
     * With upload true, an upload is tried even when there is no batch, so payloads stored earlier
     * can still be sent.
     */
    protected void flushBatch(boolean upload, boolean all) {

        if (batch != null) {
            transferPending(all);
            // An empty batch writes nothing to the store and leaves pendingCount unchanged.
            if (batch.getOperationCount() > 0) {
                String result = batch.buildPayload();

                store.addConnection(result);

                batch.clearOperations();
                pendingCount = 0;
            }
        }
        if (upload) {
            triggerUpload();
        }
    }

    private void transferPending(boolean all) {
        ensureRequestMap();
        if (pendingRequests.size() == 0) {
            return;
        }
        pendingSnapshot.clear();
        // The loops iterate over this copy, so removing entries from pendingRequests inside the
        // loop does not change the collection being iterated.
        pendingSnapshot.putAll(pendingRequests);
        if (all) {
            for (String key : pendingSnapshot.keySet()) {
                batch.addOperation(pendingRequests.get(key));
            }
            pendingRequests.clear();
        } else {
            long nowTime = TimeUtils.currentTimeMillis();
            long REQUEST_TIMEOUT = 3000L;
            for (String key : pendingSnapshot.keySet()) {
                long _startReqTime = pendingRequests.get(key).getStartTime();
                // Example: a request started at 1000 stays open at time 3500, since 2500 is below
                // 3000. At time 4000 it is moved into the batch with an end time of 0.
                if (nowTime - _startReqTime < REQUEST_TIMEOUT) {
                    continue;
                }
                batch.addOperation(pendingRequests.get(key));
                pendingRequests.remove(key);
            }

        }

    }


    protected void saveError(String error) {
        checkConfigured();
        createBatch();
        // Errors become their own payload, written directly to the store without entering the
        // operation batch or pendingCount.
        String result = batch.buildErrorPayload(error);
        store.addConnection(result);
        triggerUpload();
    }

    protected void saveEvents(String events) {
        checkConfigured();
        createBatch();
        String result = batch.buildEventsPayload(events);
        store.addConnection(result);
        triggerUpload();
    }


    private void checkConfigured() {
        if (this.context == null) {
            throw new IllegalStateException(
                    "evdavex's acquisition-sdk, context has not been set");
        }
        if (this.store == null) {
            throw new IllegalStateException(
                    "evdavex's acquisition-sdk, acquisition store has not been set");
        }
        if (this.serverUrl == null) {
            throw new IllegalStateException(
                    "evdavex's acquisition-sdk, server URL is not valid");
        }
    }

    private void triggerUpload() {
        // With no network, payloads stay stored until a later call reaches this point with a
        // connection.
        if (!HttpHelper.isNetworkAvailable(context)) {
            if (Acquisition.getInstance().isLoggingEnabled()) {
                Log.i("evdavex.acquisition", "network is not available");
            }
            return;
        }

        if (this.store.isConnectionsEmpty()) {
            return;
        }

        // A new UploadTask is submitted only when none has been submitted yet or the previous one
        // has finished.
        if (this.uploadFuture == null || this.uploadFuture.isDone()) {
            ensureExecutor();
            this.uploadFuture = executor.submit(new UploadTask(this.serverUrl,
                    this.store));
        }
    }

    private void ensureExecutor() {
        if (this.executor == null) {
            // Created on first use. A single thread runs upload tasks one after another.
            this.executor = Executors.newSingleThreadExecutor();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context _context) {
        context = _context;
    }

    private void ensureRequestMap() {
        // The field is initialised at declaration, so this only rebuilds the map if it has been
        // set to null.
        if (this.pendingRequests != null)
            return;
        this.pendingRequests = new HashMap<String, LogRecord>();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String _serverUrl) {
        serverUrl = _serverUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String _app_id) {
        appKey = _app_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String _userId) {
        // Null or empty ids are ignored. A valid id is pushed into the batch at once, creating the
        // batch if needed, so the next payloads carry it.
        if (_userId == null) {
            return;
        }
        if (_userId.length() == 0) {
            return;
        }
        this.userId = _userId;
        applyBatchSettings();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String _deviceId) {
        // Null or empty values are ignored and keep the previous device id.
        if (_deviceId == null) {
            return;
        }
        if (_deviceId.length() == 0) {
            return;
        }
        this.deviceId = _deviceId;
        applyBatchSettings();
    }

    public PrefsStore getStore() {
        return store;
    }

    protected void setStore(PrefsStore _store) {

        this.store = _store;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }


    public void setSdkVersion(String mversion) {
        this.sdkVersion = mversion;
    }
}

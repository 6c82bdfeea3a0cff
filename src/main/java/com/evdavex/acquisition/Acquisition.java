package com.evdavex.acquisition;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Entry point of the acquisition SDK: records lock operations, events and
 * errors and hands them to the connection queue for reporting.
 */

public class Acquisition {
    
    /**
     * Base TAG used for logging.
     */
    public static final String TAG = "evdavex.acquisition";

    /**
     * Version name that will be used if packageInfo.versionName is null.
     */
    public static final String DEFAULT_APP_VERSION = "1.0";

    
    
    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once even when several threads call at the same time.
     */
    private static class InstanceHolder {
        static final Acquisition INSTANCE = new Acquisition();
    }

    
    public boolean mEnableLogging = false;
    
    private EventRecorder mConnectionQueue = new EventRecorder();
    /**
     * Null until the first init. It also marks whether init has run, so recordEvent and
     * reportEvents throw NullPointerException if called before init.
     */
    private EventQueueAdapter mEventQueue;

    protected Acquisition(){
    	
    }
    
    /**
     * Returns the Singleton instance of evdavex.
     * Call #init(Context, String, String, String, String, String) before recording anything.
     * @return Singleton instance of evdavex object
     */
    public static synchronized Acquisition getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * Initializes the evdavex SDK. Call from your main Activity's
     * onCreate() method.
     * Initializes class with the given context and the server host to communicate with.
     * 
     * @param context Application context used to get package name, app version, 
     * device info and storage for requests, sessions, etc.
     * @param serverUrl Server host to communicate with, mandatory
     * @param appKey app id, mandatory
     */
    public synchronized void init(Context context, String serverUrl, String appKey, String sdk_version,String deviceId,String userId) {
        if (context == null)
            throw new IllegalArgumentException("evdavex's acquisition-sdk, valid context is required");
        if (!HttpHelper.isValidUrl(serverUrl))
            throw new IllegalArgumentException("evdavex's acquisition-sdk, valid serverURL is required");
        int serverUrlLength = serverUrl.length();
        if (serverUrl.charAt(serverUrlLength-1) == '/'){
            if(getInstance().isLoggingEnabled()){
                Log.i(TAG, "Removing trailing '/' from provided server url");
            }
            
            serverUrl = serverUrl.substring(0, serverUrlLength-1);
        }

        if (appKey == null || appKey.length() == 0)
            throw new IllegalArgumentException("evdavex's acquisition-sdk, valid appId is required");
   
        
        // The context is replaced on every init call. Server URL, app key, SDK version, device id
        // and user id are applied only on the first call, so a later init with different values
        // changes none of them; use the setters instead.
        mConnectionQueue.setContext(context);
        if (mEventQueue == null) {
            mConnectionQueue.setServerUrl(serverUrl);
            mConnectionQueue.setAppKey(appKey);
            mConnectionQueue.setSdkVersion(sdk_version);
            mConnectionQueue.setDeviceId(deviceId);
            mConnectionQueue.setUserId(userId);
            PrefsStore store = new PrefsStore(context);
            
            // The store is attached to the connection queue before the flush below, and the event
            // queue shares the same store.
            mConnectionQueue.setStore(store);
            mEventQueue = new EventQueueAdapter(store);
           

            mConnectionQueue.flushBatch(true,true);
        }
    }
    
    /**
     * Set the specified User Id value.
     *
     * @param userId the specified User Id value
     */
    public synchronized void setUserId(String userId) {
    	mConnectionQueue.setUserId(userId);
    }
    
    /**
     * Set the specified Server Url value.
     *
     * @param serverUrl the specified Server Url value
     */
    public synchronized void setServerUrl(String serverUrl) {
    	mConnectionQueue.setServerUrl(serverUrl);
    }
    
    /**
     * Set the specified Device Id value.
     *
     * @param deviceId the specified Device Id value
     */
    public synchronized void setDeviceId(String deviceId) {
    	mConnectionQueue.setDeviceId(deviceId);
    }
    
    /**
     * Returns the lock operation queue count.
     *
     * @return count
     */
    public synchronized int getOperationQueueSize() {
        return mConnectionQueue.getStoredCount();
    }
    
    /**
     * clear the lock operation queue.
     */
    public synchronized void clearOperationCache() {
        mConnectionQueue.clearStore();
    }
    
    /**
     * set lock operation queue count for report.
     *
     * @param count do not Queue the report record, only when the threshold time to the Queue to report
     */
    public synchronized void  setOperationQueueCountForReport(int count) {
    	mConnectionQueue.setBatchSize(count);
    }
    
    /**
     * begin the record for lock operation start.
     * 
     * @param lockMac MAC address of the lock
     * @param typeCode operation type code
	 */
    public synchronized void recordOperateStartTime(String lockMac, String typeCode) {
    	mConnectionQueue.startRequest(lockMac, typeCode);
    }
    
    /**
     * end the record for lock operation and direct report to server.
     * 
     * @param errorCode error code  of the lock operation
     * @param note note
     */
    public synchronized void recordOperationResult(String lockMac, String typeCode, String errorCode, String note) {
        mConnectionQueue.recordAndFlush(lockMac, typeCode, errorCode, note);

    }
    
    /**
     * end the record for lock operation and direct report to server.
     * 
     * @param errorCode error code  of the lock operation
     * @param exception exception
     */
    public synchronized void recordOperationResult(String lockMac, String typeCode, String errorCode, Exception exception) {
    	// A null exception gives a null note. Otherwise the note is the full printed stack trace.
    	String note = null;
        if(exception != null){
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            exception.printStackTrace(printWriter);
            printWriter.close();
            note = result.toString();
        }
        
        // Unlike addOperationResultQueue, this both records the operation and triggers a flush.
        mConnectionQueue.recordAndFlush(lockMac, typeCode, errorCode, note);
    
    }
    
    /**
     * add the record for lock operation to the queue
     * 
     * @param errorCode error code  of the lock operation
     * @param note note
     */
    public synchronized void  addOperationResultQueue(String lockMac, String typeCode, String errorCode, String note) {
    	mConnectionQueue.recordOperation(lockMac, typeCode, errorCode, note);
    }
    
    /**
     * add the record for lock operation to the queue
     * 
     * @param errorCode error code  of the lock operation
     * @param exception exception
     */
    public synchronized void addOperationResultQueue(String lockMac, String typeCode, String errorCode, Exception exception) {
        String note = null;
        if(exception != null){
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            exception.printStackTrace(printWriter);
            printWriter.close();
            note = result.toString();
        }
        
        mConnectionQueue.recordOperation(lockMac, typeCode, errorCode, note);
    
    }
    
    /**
     * commit all result for lock operation to server
     */
    public synchronized void  commitOperationResultQueue() {
    	
    	mConnectionQueue.flushBatch(true,true);
    }
    
    /**
     * Set whether or not logging is enabled. Logging is useful for debugging your
     * evdavex SDK.  Please disable for production use.
     */
    public synchronized Acquisition setLoggingEnabled(boolean enableLogging){
    	mEnableLogging = enableLogging;
        return this;
    }
    
    /**
     * Returns whether logging is enabled.
     */
    public synchronized boolean isLoggingEnabled(){
        return mEnableLogging;
    }
    
    /**
     * record a event.
     * 
     * @param key event key
     */
    public synchronized void recordEvent(String key) {
        mEventQueue.saveEvent(key);
    }
    
    /**
     * reportEvents hands events over only at this size or more. With 9 queued events, nothing is
     * handed over and they stay in the queue.
     */
    private static int EVENT_QUEUE_SIZE_THRESHOLD = 10;

    /**
     * commit all event to server.
     */
    public synchronized void reportEvents() {
        int currentEventQueueSize = mEventQueue.size();
        
        if (currentEventQueueSize >= EVENT_QUEUE_SIZE_THRESHOLD) {
            // The queue is serialized but not cleared here, so the same events are serialized
            // again on the next call.
            String events = mEventQueue.serialize();
            mConnectionQueue.saveEvents(events);
        }
    }
    
    
    
    /**
     * report a error.
     * 
     * @param ex exception whose stack trace is reported
     */
    public synchronized void logException(Exception ex) {
        // ex must not be null; there is no null check, unlike recordOperationResult.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        printWriter.close();
        mConnectionQueue.saveError(result.toString());
    }
    
   
    /**
     * Installs a default uncaught exception handler that flushes the connection
     * queue and then passes the exception on to the previous handler.
     */
    public synchronized Acquisition enableCrashReporting() {
        // The previous handler is captured before replacing it, so it can be chained. Calling this
        // method twice chains two handlers, and the queue is flushed twice on a crash.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // The flush runs before delegating, because the previous handler may end the
                // process.
                Acquisition.getInstance().mConnectionQueue.flush();
                // With no previous handler, the exception is not passed on after the flush.
                if(oldHandler!=null){
                    oldHandler.uncaughtException(thread, ex);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return this;
    }
    
}

/*
 * Runs one upload pass over the payloads held in PrefsStore. Each payload is posted as its own
 * request to the fixed server URL through HttpHelper, and its reply is read before the payload is
 * deleted. This pass never edits a payload, it only deletes it, so a refused one is sent again
 * unchanged on a later pass.
 */
package com.evdavex.acquisition;

import android.util.Log;

import java.net.HttpURLConnection;

/**
 * Posts the stored payloads to the server, oldest first. A payload is removed from the store once
 * the server answers 200; the first failure stops the run, and the rest wait for the next upload.
 */
public class UploadTask implements Runnable {
    private final String serverUrl;
    private final PrefsStore store;

    protected UploadTask(String serverUrl, PrefsStore store) {
        this.serverUrl = serverUrl;
        this.store = store;
    }

    @Override
    public void run() {
        for (String payload : store.getConnectionStrings()) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) HttpHelper.openPostConnection(serverUrl, payload);
                int responseCode = connection.getResponseCode();
                // Any other code, 201 or 204 included, stops the pass and keeps the payload, so
                // later payloads cannot overtake it.
                if (responseCode != 200) {
                    if (Acquisition.getInstance().isLoggingEnabled()) {
                        Log.w(Acquisition.TAG, "upload refused with HTTP " + responseCode);
                    }
                    return;
                }
                // The body is read before the removal, so a failed read also lands in the catch
                // and the payload stays stored.
                String reply = HttpHelper.readStream(connection.getInputStream());
                if (Acquisition.getInstance().isLoggingEnabled()) {
                    Log.i(Acquisition.TAG, "uploaded " + payload + ", reply: " + reply);
                }
                store.removeConnection(payload);
            } catch (Exception e) {
                if (Acquisition.getInstance().isLoggingEnabled()) {
                    Log.w(Acquisition.TAG, "upload failed", e);
                }
                return;
            } finally {
                // This also runs on each early return, so the connection is released even when the
                // pass stops.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}

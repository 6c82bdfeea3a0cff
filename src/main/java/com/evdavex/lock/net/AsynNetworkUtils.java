/*
 * Runs the blocking HttpRequest GET and POST calls on a new thread per call, so callers return at
 * once. The response, or any exception thrown, is handed to the callback on that background thread
 * rather than on the caller's thread.
 */
package com.evdavex.lock.net;

import com.evdavex.lock.http.HttpRequest;

import java.util.HashMap;

public class AsynNetworkUtils {
    /**
     * Returns immediately. The callback may be null, in which case the response or error is simply
     * dropped.
     */
    public static void get(final String url, final HashMap<String, String> paramsMap, final AsyncHttpCallback asyncHttpCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any Exception lands in this catch and triggers onError, including one thrown
                // from inside onResponse itself.
                try {
                    String response = HttpRequest.get(url, paramsMap);
                    if (asyncHttpCallback != null) {
                        asyncHttpCallback.onResponse(response);
                    }
                } catch (Exception e) {
                    if (asyncHttpCallback != null) {
                        asyncHttpCallback.onError(e);
                    }
                }
            }
        }).start();

    }

    public static void post(final String url, final HashMap<String, String> paramsMap, final AsyncHttpCallback asyncHttpCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpRequest.post(url, paramsMap);
                    if (asyncHttpCallback != null) {
                        asyncHttpCallback.onResponse(response);
                    }
                } catch (Exception e) {
                    if (asyncHttpCallback != null) {
                        asyncHttpCallback.onError(e);
                    }
                }
            }
        }).start();
    }

}

/*
 * Runs blocking HttpRequest GET or POST calls off the caller's thread, starting a new thread for
 * each call. The body, or any exception thrown, goes to an optional callback on that worker
 * thread.
 */
package com.evdavex.lock.http;

import java.util.HashMap;

public class AsyncHttpHelper {

    public static void getAsync(final String url, final HashMap<String, String> params, final HttpCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String rslt = HttpRequest.get(url, params);
                    // A null callback is allowed; the result or error is then dropped.
                    if (callback != null) {
                        callback.onSuccess(rslt);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }

        }).start();

    }

    public static void postAsync(final String url, final HashMap<String, String> params, final HttpCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String rslt = HttpRequest.post(url, params);
                    if (callback != null) {
                        callback.onSuccess(rslt);
                    }
                } catch (Exception e) {
                    // Same contract as getAsync, including onError being reached when onSuccess
                    // throws.
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }

        }).start();

    }

}

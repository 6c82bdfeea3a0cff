/*
 * Receives the outcome of one asynchronous request: either the response body or the exception.
 */
package com.evdavex.lock.net;

public interface AsyncHttpCallback {

    void onResponse(String response);

    void onError(Exception e);
}

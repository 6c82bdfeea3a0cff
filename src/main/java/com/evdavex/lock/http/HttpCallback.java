/*
 * Receives an HTTP response body, or the exception that kept one from arriving.
 */
package com.evdavex.lock.http;

public interface HttpCallback {

    public void onSuccess(String result);
    public void onError(Exception e);

}

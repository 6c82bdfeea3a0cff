/*
 * Callback for the outcome of one kind of operation: the type string fixed at construction picks
 * the results it receives, and each one arrives as onSuccess or as onFail with a LockException.
 */
package com.evdavex.lock.callback;

import com.evdavex.lock.exception.LockException;

/**
 * Hears the result of one operation. The dispatchers compare getType() with the OperateType
 * values, such as "open" or "getLockState".
 */
public abstract class OnLockOperateListener {

    private String type;

    public OnLockOperateListener(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract void onSuccess();

    public abstract void onFail(LockException exception);
}

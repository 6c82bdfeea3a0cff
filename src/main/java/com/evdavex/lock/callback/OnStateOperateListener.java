/*
 * Lock-operation listener bound to a lock MAC through the superclass constructor, whose subclasses
 * must implement onSuccess(int) and onFail while the plain onSuccess does nothing.
 */
package com.evdavex.lock.callback;

import com.evdavex.lock.exception.LockException;

public abstract class OnStateOperateListener extends OnLockOperateListener {
    public OnStateOperateListener(String lockMac) {
        super(lockMac);
    }

    public abstract void onSuccess(int state);

    /**
     * 不需要这个回调;使用带状态值的回调
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public abstract void onFail(LockException exception);
}

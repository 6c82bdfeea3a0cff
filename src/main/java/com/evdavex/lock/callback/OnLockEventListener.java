/*
 * Base listener for lock connection, read and write events. Every callback has an empty body, so a
 * subclass overrides only the events it cares about, and a caller-supplied tag object can travel
 * with the listener.
 */
package com.evdavex.lock.callback;

import com.evdavex.lock.exception.ConnLockException;
import com.evdavex.lock.exception.ReadLockException;
import com.evdavex.lock.exception.WriteLockException;

public class OnLockEventListener {

    /**
     * Opaque value that callers set and read back; this class never inspects it.
     */
    private Object mTag ;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    public void onDeviceConnecting() {};
    public void onDeviceConnected() {};
    public void onDeviceDisconnected() {};
    public void onDeviceConnectFail(ConnLockException e) {};

    public void onReadDataSuccess(int rslt) {};
    public void onReadDataFailure(ReadLockException e) {};
    public void onWriteDataSuccess() {};
    public void onWriteDataFailed(WriteLockException e) {};

}

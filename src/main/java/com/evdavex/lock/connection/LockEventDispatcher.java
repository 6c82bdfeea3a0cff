/*
 * Fans out lock events to two listener sets: event listeners get connection, write and raw read
 * notices, while operate listeners get per-operation results matched by their getType string.
 * Every callback runs on the main thread through one main-looper Handler. The notify methods call
 * listeners directly when already on that thread and post otherwise, while postStatus and
 * notifyConnected always post with a delay. A status code given to postStatus first reaches the
 * event listeners and is then mapped to an operation result for the operate listeners.
 */
package com.evdavex.lock.connection;

import android.os.Handler;
import android.os.Looper;

import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.callback.OnStateOperateListener;
import com.evdavex.lock.exception.ConnLockException;
import com.evdavex.lock.exception.LockException;
import com.evdavex.lock.exception.ReadLockException;
import com.evdavex.lock.exception.WriteLockException;
import com.evdavex.lock.utils.LockLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *  lock event dispatcher
 */
public class LockEventDispatcher {

    /**
     * Per-operation listeners; dispatchOperateResult picks them by comparing getType with the
     * result type, so several listeners of one type all get the same result.
     */
    private Set<OnLockOperateListener> operateListeners;

    /**
     * Listeners for connection, write and read notices; cancelTag removes them by tag.
     */
    private Set<OnLockEventListener> eventListeners;

    /**
     * Bound to the main looper, so every posted callback runs on the main thread whichever thread
     * calls the dispatcher.
     */
    private Handler handler;

    public LockEventDispatcher(){
        // copy-on-write: a listener may unregister itself while the listeners are being called
        operateListeners=new CopyOnWriteArraySet<>();
        eventListeners=new CopyOnWriteArraySet<>();
        handler=new Handler(Looper.getMainLooper());
    }

    /**
     * dispatches a received state to the listeners after a short delay
     * @param cmd
     */
    void postStatus(final int cmd){
        LockLog.notice("Current state is " + cmd);
        // The 150 ms delay covers both steps below, which run in this order inside one Runnable,
        // so event listeners always hear of a code before operate listeners do.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyReadResult(cmd);
                dispatchOperateResult(cmd);
            }
        }, 150);
    }

    /**
     * Any code other than -1 counts as a read success, including codes that dispatchOperateResult
     * does not map.
     */
    private void notifyReadResult(int cmd){
        // -1 marks an unknown command
        if(cmd == -1){
            for(OnLockEventListener listener:eventListeners){
                if(listener!=null){
                    // Reported with error code 3; -1 matches no case in dispatchOperateResult, so
                    // operate listeners get nothing for it.
                    listener.onReadDataFailure(new ReadLockException(3,"unknow cmd"));
                }
            }
        }else {
            for(OnLockEventListener listener:eventListeners){
                if(listener!=null){
                    listener.onReadDataSuccess(cmd);
                }
            }
        }
    }

    /**
     * Maps a status code to callbacks: codes 1 to 3 go straight to lock-state listeners, and the
     * rest become an OperateResult for a type string. For example, cmd 5 gives a failed "open"
     * result, so every listener whose getType is "open" gets onFail with a LockException of code 2
     * and the message "error password.".
     */
    private void dispatchOperateResult(int cmd){
        OperateResult result=null;
        switch (cmd){
            // lock state replies go only to state listeners
            case 1:
                for(OnLockOperateListener listener:operateListeners){
                    // A getLockState listener that is not an OnStateOperateListener gets no
                    // callback for codes 1 to 3.
                    if(listener!=null&&listener.getType().equals("getLockState")){
                        if(listener instanceof OnStateOperateListener){
                            OnStateOperateListener stateOperateListener=(OnStateOperateListener)listener;
                            // The state listener receives the code itself, here 1; cases 2 and 3
                            // pass 2 and 3 the same way.
                            stateOperateListener.onSuccess(1);
                        }
                    }
                }
                break;
            case 2:
                for(OnLockOperateListener listener:operateListeners){
                    if(listener!=null&&listener.getType().equals("getLockState")){
                        if(listener instanceof OnStateOperateListener){
                            OnStateOperateListener stateOperateListener=(OnStateOperateListener)listener;
                            stateOperateListener.onSuccess(2);
                        }
                    }
                }
                break;
            case 3:
                for(OnLockOperateListener listener:operateListeners){
                    if(listener!=null&&listener.getType().equals("getLockState")){
                        if(listener instanceof OnStateOperateListener){
                            OnStateOperateListener stateOperateListener=(OnStateOperateListener)listener;
                            stateOperateListener.onSuccess(3);
                        }
                    }
                }
                break;

            // From here on, codes mostly pair up per operation as success then failure; 12, 13,
            // 18, 19, 20 and 35 have no failure code, and 6 and 7 are not mapped.
            case 4:
                result=new OperateResult(true,"open","");
                break;
            case 5:
                result=new OperateResult(false,"open","error password.");
                break;
            case 8:
                result=new OperateResult(true,"reset","");
                break;
            case 9:
                result=new OperateResult(false,"reset","reset failed.");
                break;
            case 10:
                result=new OperateResult(true,"play_voice","");
                break;
            case 11:
                result=new OperateResult(false,"play_voice","play voice failed.");
                break;
            case 12:
                result=new OperateResult(true,"allow_lock","");
                break;
            case 13:
                result=new OperateResult(true,"control_lock","");
                break;

            case 14:
                result=new OperateResult(true,"modify_password","");
                break;
            case 15:
                result=new OperateResult(false,"modify_password","modify password failed.");
                break;
            case 16:
                result=new OperateResult(true,"modify_key","");
                break;
            case 17:
                result=new OperateResult(false,"modify_key","modify key failed.");
                break;

            case 18:
                result=new OperateResult(true,"set_sensor","");
                break;
            case 19:
                result=new OperateResult(true,"open_disconn_control_lock","");
                break;
            case 20:
                result=new OperateResult(true,"close_disconn_control_lock","");
                break;
            case 21:
                result=new OperateResult(true,"set_broadcast_interval","");
                break;
            case 22:
                result=new OperateResult(false,"set_broadcast_interval","set broadcast interval failed.");
                break;
            case 23:
                result=new OperateResult(true,"set_gprs","");
                break;
            case 24:
                result=new OperateResult(false,"set_gprs","set gprs failed.");
                break;
            case 25:
                result=new OperateResult(true,"set_gps","");
                break;
            case 26:
                result=new OperateResult(false,"set_gps","set gps failed.");
                break;
            case 27:
                result=new OperateResult(true,"get_imsi","");
                break;
            case 28:
                result=new OperateResult(false,"get_imsi","get imsi failed.");
                break;
            case 29:
                result=new OperateResult(true,"test_network","");
                break;
            case 30:
                result=new OperateResult(false,"test_network","test communication failed.");
                break;
            case 31:
                result=new OperateResult(true,"set_apn","");
                break;
            case 32:
                result=new OperateResult(false,"set_apn","set apn failed.");
                break;

            case 33:
                result=new OperateResult(true,"set_ip_and_port","");
                break;
            case 34:
                result=new OperateResult(false,"set_ip_and_port","set ip and port failed.");
                break;
            case 35:
                result=new OperateResult(true,"get_gps_info","");
                break;
            case 36:
                result=new OperateResult(true,"report_gps_info","");
                break;
            case 37:
                result=new OperateResult(false,"report_gps_info","report gps info failed.");
                break;
            case 38:
                result=new OperateResult(true,"set_report_interval","");
                break;
            case 39:
                result=new OperateResult(false,"set_report_interval","set report interval failed.");
                break;

        }

        // Stays null for codes 1 to 3, -1, 6, 7 and anything outside 4 to 39, so those codes reach
        // no generic onSuccess or onFail.
        if(result!=null){
            for(OnLockOperateListener listener:operateListeners){
                if(listener!=null&&listener.getType().equals(result.getType())){
                    if(result.isSuccess()){
                        listener.onSuccess();
                    }else {
                        // Failures always carry error code 2 with the message chosen in the
                        // switch.
                        listener.onFail(new LockException(2,result.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * notifies listeners that writing data failed
     * @param reason
     */
    void notifyWriteFailed(final String reason){
        LockLog.notice(reason);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    // Wrapped as a WriteLockException with code 2 that carries the given reason.
                    listener.onWriteDataFailed(new WriteLockException(2,reason));
                }
            }
        });
    }

    /**
     * notifies listeners that data was written
     */
    void notifyWriteDone(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    listener.onWriteDataSuccess();
                }
            }
        });
    }

    /**
     * notifies listeners of the connection after the given delay
     */
    void notifyConnected(long delay){
        // Posted even when already on the main thread, so onDeviceConnected always arrives
        // asynchronously, no sooner than the given delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    if(listener!=null){
                        listener.onDeviceConnected();
                    }
                }
            }
        }, delay);
    }

    /**
     * notifies listeners that a connection is being made
     */
    void notifyConnecting(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    listener.onDeviceConnecting();
                }
            }
        });
    }

    /**
     * notifies listeners of the disconnection
     */
    void notifyDisconnected(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    if(listener!=null){
                        listener.onDeviceDisconnected();
                    }
                }
            }
        });
    }

    /**
     * notifies listeners that connecting failed
     * @param reason
     */
    void notifyConnectFail(final String reason){
        LockLog.notice(reason);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for(OnLockEventListener listener:eventListeners){
                    if(listener!=null){
                        // Connection failures carry error code 1.
                        listener.onDeviceConnectFail(new ConnLockException(1,reason));
                    }
                }
            }
        });
    }

    /**
     * add operate listener
     * @param listener
     */
    public void addOperateListener(OnLockOperateListener listener){
        // Set semantics: adding a listener that is already present by equals leaves a single
        // registration.
        operateListeners.add(listener);
    }

    /**
     *  remove operate listener
     * @param listener
     */
    public void removeOperateListener(OnLockOperateListener listener){
        operateListeners.remove(listener);
    }

    /**
     * clear operate listeners
     */
    public void clearOperateListeners(){
        operateListeners.clear();
    }

    /**
     * add lock event listener
     * @param listener
     */
    public void addEventListener(OnLockEventListener listener){
        eventListeners.add(listener);
    }

    /**
     *  remove event listeners by tag
     * @param tag
     */
    public void cancelTag(Object tag){
        // Locks on LockBleClient.class, the same monitor clearEventListeners uses, so a tag
        // removal and a full clear cannot interleave. Tags match by reference, so only the exact
        // tag object passed counts; matches are collected first and removed afterwards.
        synchronized (LockBleClient.class){
            List<OnLockEventListener> removeListener=new ArrayList<OnLockEventListener>();
            for(OnLockEventListener listener:eventListeners){
                if(listener.getTag()==tag){
                    removeListener.add(listener);
                }
            }
            removeListeners(removeListener);
        }
    }



    /**
     * remove listeners
     * @param removeListener
     */
    private void removeListeners(List<OnLockEventListener> removeListener){
        // Removes the head of the list from the event set, drops it from the list and recurses, so
        // recursion depth equals the number of matches. For example, three matches give three
        // removals and then a fourth call that finds the list empty and returns; the caller's list
        // ends up empty.
        if(removeListener.size()>0&&!removeListener.isEmpty()){
            eventListeners.remove(removeListener.get(0));
            if(removeListener.size()>0&&!removeListener.isEmpty()){
                removeListener.remove(0);
                removeListeners(removeListener);
            }
        }
    }


    /**
     *  clear event listeners
     */
    public void clearEventListeners(){
        synchronized (LockBleClient.class){
            eventListeners.clear();
        }
    }

    /**
     * is current  main thread
     * @return
     */
    private static boolean isMainThread(){
        // True only when the calling thread's looper is the main looper; a thread with no looper
        // gets null and so counts as not main.
        return Looper.myLooper()==Looper.getMainLooper();
    }

    /**
     * run runnable on main thread
     * @param runnable
     */
    private void runOnMainThread(Runnable runnable){
        // Runs inline on the main thread, so a callback may fire before the notify method returns;
        // from other threads it is queued and runs later.
        if(isMainThread()){
            runnable.run();
        }else{
            handler.post(runnable);
        }
    }

    /**
     * Non-static inner class, so each instance is tied to the dispatcher that creates it;
     * dispatchOperateResult builds one per mapped code and compares its type with each listener's
     * getType.
     */
    public class OperateResult{
        private boolean success;
        private String type;
        private String message;

        public OperateResult(boolean success,String type,String message){
            this.success=success;
            this.type=type;
            this.message=message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

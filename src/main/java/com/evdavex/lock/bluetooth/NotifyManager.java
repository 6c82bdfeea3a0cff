/*
 * Delivers lock communication results to registered listeners on the Android main thread. Two
 * listener sets are kept. Event listeners receive raw read, write and connection events. Operate
 * listeners receive the success or failure of one operation, matched by the string their getType()
 * returns. A read status goes first to the event listeners and is then mapped in notifyLockOperate
 * to an operation type and outcome. Write and connection callbacks run inline when the caller is
 * already on the main thread and are posted otherwise, while read results and connected events are
 * always posted with a delay.
 */
package com.evdavex.lock.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.callback.OnStateOperateListener;
import com.evdavex.lock.connection.LockBleClient;
import com.evdavex.lock.exception.ConnLockException;
import com.evdavex.lock.exception.LockException;
import com.evdavex.lock.exception.ReadLockException;
import com.evdavex.lock.exception.WriteLockException;
import com.evdavex.lock.utils.LockLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description 消息分发器
 */

public class NotifyManager {
    /**
     * Insertion-ordered sets: listeners are called in registration order. Adding the same listener
     * twice keeps one entry, so it is called once per event. Each loop walks a snapshot, so a
     * listener may unregister itself from its own callback.
     */
    private Set<OnLockOperateListener> mOperateList = new CopyOnWriteArraySet<>();//操作反馈监听，不可以设置Tag
    /**
     * Event listeners, unlike operate listeners, carry a tag and can be removed in groups by
     * cancelTag or all at once by cancelAllTag.
     */
    private Set<OnLockEventListener> mListenerList = new CopyOnWriteArraySet<>();//通信事件监听，可以设置Tag
    /**
     * Bound to the main looper, so every posted or delayed callback in this class runs on the UI
     * thread whichever thread called the notify method.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //读取数据状态通知事件
    void notifyReadResult(final int status) {
        // The log is written at once on the caller's thread, while dispatch to listeners happens
        // later on the main thread.
        LockLogger.showLogD("Current state is " + status);
        //延迟150ms后在主线程分发
        mHandler.postDelayed(new Runnable() {
            // Event listeners are notified before operate listeners, and both receive the same
            // status value.
            @Override
            public void run() {
                //通知读取事件消息结果
                notifyLockEvent(status);
                //通知读取操作反馈消息
                notifyLockOperate(status);
            }
        }, 150 );
    }

    /**
     * Status -1 is reported as a failure carrying ReadLockException code 3. Every other value,
     * including codes that notifyLockOperate does not map, reaches onReadDataSuccess unchanged.
     */
    private void notifyLockEvent(int status) {
        if (status == -1) {
            for (OnLockEventListener eventListener : mListenerList) {
                if (eventListener != null) {
                    eventListener.onReadDataFailure(new ReadLockException(3, "unknow cmd"));
                }
            }
        } else {
            for (OnLockEventListener eventListener : mListenerList) {
                if (eventListener != null) {
                    eventListener.onReadDataSuccess(status);
                }
            }
        }
    }

    /**
     * Statuses 1 to 3 are lock-state answers, passed as that value to state listeners of type
     * "getLockState". Other known codes build a LockOperate that the shared loop at the end
     * delivers. Codes with no case, such as -1, 6, 7 or 40, leave lockOperate null and notify no
     * operate listener.
     */
    private void notifyLockOperate(int status) {
        LockOperate lockOperate = null;
        switch (status) {
            case 1:
                for (OnLockOperateListener operateListener : mOperateList) {
                    // The instanceof check guards the cast. A listener whose type is
                    // "getLockState" but which is not an OnStateOperateListener is skipped and
                    // gets no callback here.
                    if (operateListener != null
                            && operateListener.getType().equals("getLockState")
                            && operateListener instanceof OnStateOperateListener) {
                        ((OnStateOperateListener) operateListener).onSuccess(1);
                    }
                }
                break;
            case 2:
                for (OnLockOperateListener operateListener : mOperateList) {
                    if (operateListener != null
                            && operateListener.getType().equals("getLockState")
                            && operateListener instanceof OnStateOperateListener) {
                        ((OnStateOperateListener) operateListener).onSuccess(2);
                    }
                }
                break;
            case 3:
                for (OnLockOperateListener operateListener : mOperateList) {
                    if (operateListener != null
                            && operateListener.getType().equals("getLockState")
                            && operateListener instanceof OnStateOperateListener) {
                        ((OnStateOperateListener) operateListener).onSuccess(3);
                    }
                }
                break;
            case 4:
                // For example, status 4 gives (true, "open"), so each listener of type "open" gets
                // onSuccess(). Status 5 gives (false, "open"), so those listeners get onFail with
                // the message "error password.".
                lockOperate = new LockOperate(true, "open", "");
                break;
            case 5:
                lockOperate = new LockOperate(false, "open", "error password.");
                break;
            case 8:
                lockOperate = new LockOperate(true, "reset", "");
                break;
            case 9:
                lockOperate = new LockOperate(false, "reset", "reset failed.");
                break;
            case 10:
                lockOperate = new LockOperate(true, "play_voice", "");
                break;
            case 11:
                lockOperate = new LockOperate(false, "play_voice", "play voice failed.");
                break;
            case 12:
                // Some types, such as allow_lock, control_lock, set_sensor and get_gps_info, have
                // only a success code here, so listeners of those types never receive onFail from
                // this method.
                lockOperate = new LockOperate(true, "allow_lock", "");
                break;
            case 13:
                lockOperate = new LockOperate(true, "control_lock", "");
                break;
            case 14:
                lockOperate = new LockOperate(true, "modify_password", "");
                break;
            case 15:
                lockOperate = new LockOperate(false, "modify_password", "modify password failed.");
                break;
            case 16:
                lockOperate = new LockOperate(true, "modify_key", "");
                break;
            case 17:
                lockOperate = new LockOperate(false, "modify_key", "modify key failed.");
                break;
            case 18:
                lockOperate = new LockOperate(true, "set_sensor", "");
                break;
            case 19:
                lockOperate = new LockOperate(true, "open_disconn_control_lock", "");
                break;
            case 20:
                lockOperate = new LockOperate(true, "close_disconn_control_lock", "");
                break;
            case 21:
                lockOperate = new LockOperate(true, "set_broadcast_interval", "");
                break;
            case 22:
                lockOperate = new LockOperate(false, "set_broadcast_interval", "set broadcast interval failed.");
                break;
            case 23:
                lockOperate = new LockOperate(true, "set_gprs", "");
                break;
            case 24:
                lockOperate = new LockOperate(false, "set_gprs", "set gprs failed.");
                break;
            case 25:
                lockOperate = new LockOperate(true, "set_gps", "");
                break;
            case 26:
                lockOperate = new LockOperate(false, "set_gps", "set gps failed.");
                break;
            case 27:
                lockOperate = new LockOperate(true, "get_imsi", "");
                break;
            case 28:
                lockOperate = new LockOperate(false, "get_imsi", "get imsi failed.");
                break;
            case 29:
                lockOperate = new LockOperate(true, "test_network", "");
                break;
            case 30:
                lockOperate = new LockOperate(false, "test_network", "test communication failed.");
                break;
            case 31:
                lockOperate = new LockOperate(true, "set_apn", "");
                break;
            case 32:
                lockOperate = new LockOperate(false, "set_apn", "set apn failed.");
                break;
            case 33:
                lockOperate = new LockOperate(true, "set_ip_and_port", "");
                break;
            case 34:
                lockOperate = new LockOperate(false, "set_ip_and_port", "set ip and port failed.");
                break;
            case 35:
                lockOperate = new LockOperate(true, "get_gps_info", "");
                break;
            case 36:
                lockOperate = new LockOperate(true, "report_gps_info", "");
                break;
            case 37:
                lockOperate = new LockOperate(false, "report_gps_info", "report gps info failed.");
                break;
            case 38:
                lockOperate = new LockOperate(true, "set_report_interval", "");
                break;
            case 39:
                lockOperate = new LockOperate(false, "set_report_interval", "set report interval failed.");
                break;
        }
        if (lockOperate != null) {
            for (OnLockOperateListener operateListener : mOperateList) {
                // equals is called on the listener's type, so each registered operate listener's
                // getType() must return a non-null string.
                if (operateListener != null && operateListener.getType().equals(lockOperate.getType())) {
                    if (lockOperate.isSuccess()) {
                        operateListener.onSuccess();
                    } else {
                        // Every failure is wrapped in LockException code 2, with the message taken
                        // from the table above.
                        operateListener.onFail(new LockException(2, lockOperate.getErrorMsg()));
                    }
                }
            }
        }
    }

    /**
     * Pairs an operation type with its outcome and error text. As a non-static inner class, each
     * instance holds a reference to its NotifyManager.
     */
    public class LockOperate {
        private boolean success;
        private String type;//操作类型
        private String errorMsg;//操作的错误信息

        public LockOperate(boolean success, String type, String errorMsg) {
            this.success = success;
            this.type = type;
            this.errorMsg = errorMsg;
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

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    //写入数据失败的回调
    void notifyWriteDataFailed(String message) {
        LockLogger.showLogD(message);
        // When called on the main thread, the listeners run before this method returns. From any
        // other thread they run later, once the Handler processes the post.
        runOnUiThread(() -> {
            for (OnLockEventListener eventListener : mListenerList) {
                // Each listener receives its own WriteLockException with code 2.
                eventListener.onWriteDataFailed(new WriteLockException(2,message));
            }
        });
    }

    //写入数据成功的回调
    void notifyWriteDataSuccess() {
        runOnUiThread(() -> {
            for (OnLockEventListener eventListener : mListenerList) {
                eventListener.onWriteDataSuccess();
            }
        });
    }

    //连接设备成功
    void notifyDeviceConnected(long delayTime) {
        // The delay comes from the caller. Even a delay of 0 posts the callback rather than
        // running it inline, so it runs after the current main-thread message.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (OnLockEventListener eventListener : mListenerList) {
                    if (eventListener != null) {
                        eventListener.onDeviceConnected();
                    }
                }
            }
        }, delayTime);
    }

    //正在连接设备的回调
    void notifyDeviceConnecting() {
        runOnUiThread(() -> {
            for (OnLockEventListener eventListener : mListenerList) {
                eventListener.onDeviceConnecting();
            }
        });
    }

    //断开连接设备
    void notifyDeviceDisconnected() {
        runOnUiThread(() -> {
            for (OnLockEventListener eventListener : mListenerList) {
                if (eventListener != null) {
                    eventListener.onDeviceDisconnected();
                }
            }
        });
    }

    //链接设备失败的回调
    void notifyDeviceConnectFail(String message) {
        LockLogger.showLogD(message);
        runOnUiThread(() -> {
            for (OnLockEventListener eventListener : mListenerList) {
                if (eventListener != null) {
                    // Each listener receives a new ConnLockException with code 1.
                    eventListener.onDeviceConnectFail(new ConnLockException(1, message));
                }
            }
        });
    }

    /**
     * Adding a listener that is already registered leaves the set unchanged.
     */
    public void registerOperateListener(OnLockOperateListener operateListener) {
        mOperateList.add(operateListener);
    }

    public void unRegisterOperateListener(OnLockOperateListener operateListener) {
        mOperateList.remove(operateListener);
    }

    public void clearAllOperateListener() {
        mOperateList.clear();
    }

    /**
     * Adds the listener rather than replacing the earlier ones, so all previously set event
     * listeners keep receiving events.
     */
    public void setBeventListener(OnLockEventListener lockEventListener) {
        mListenerList.add(lockEventListener);
    }

    /**
     * 移除所有Tag与给定tag相同的事件监听
     * @param tag
     */
    public void cancelTag(Object tag) {
        // Matches are collected first and removed afterwards. Tags are compared by
        // reference (==), so an equal but distinct tag object removes nothing.
        synchronized (LockBleClient.class) {
            List<OnLockEventListener > leListenerList = new ArrayList<>();
            for (OnLockEventListener leListener : mListenerList) {
                if (leListener.getTag() == tag) {
                    leListenerList.add(leListener);
                }
            }
            cancelTagList(leListenerList);
        }
    }

    /**
     * Removes the first collected listener from the event set, drops it from the list and recurses
     * until the list is empty, so the recursion depth equals the number of matches.
     */
    private void cancelTagList(List<OnLockEventListener> list) {
        if (list.size() > 0 && !list.isEmpty()) {
            mListenerList.remove(list.get(0));
            if (list.size() > 0 && !list.isEmpty()) {
                list.remove(0);
                cancelTagList(list);
            }
        }
    }

    /**
     * Holds the same class lock as cancelTag. Only event listeners are cleared; operate listeners
     * need clearAllOperateListener.
     */
    public void cancelAllTag() {
        synchronized (LockBleClient.class) {
            mListenerList.clear();
        }
    }

    /**
     * A background thread with no looper gets null from myLooper(), so it counts as not the main
     * thread.
     */
    private static boolean isAndroidMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    private void runOnUiThread(Runnable runnable) {
        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}

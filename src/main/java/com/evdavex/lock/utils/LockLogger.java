/*
 * Static logging wrappers that write to Android's Log under one fixed tag. Each does nothing
 * unless the public DEBUG flag has been set to true.
 */
package com.evdavex.lock.utils;

import android.util.Log;

public class LockLogger {
    public static boolean DEBUG = false;
    private static String tag = "locksdk";

    public static void showLogI(String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void showLogE(String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * This writes at info level through Log.i, the same as showLogI.
     */
    public static void showLogD(String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void showLogV(String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void showLogW(String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void showLogException(String msg, Throwable e) {
        if (DEBUG) {
            Log.e(tag, msg, e);
        }
    }
}

/*
 * Thin wrapper over android.util.Log that writes every message under one tag, but only while the
 * shared enabled flag is true.
 */
package com.evdavex.lock.utils;

import android.util.Log;

public class LockLog {

	/**
	 * Off by default; callers set it directly, and every method checks it before logging.
	 */
	public static boolean enabled = false;
	private static String tag = "locksdk";
	
	public static void info(String msg) {
        if(enabled) {
            Log.i(tag, msg);
        }
    }
    public static void error(String msg) {
        if(enabled) {
            Log.e(tag, msg);
        }

    }
    /**
     * Logs at info level, the same as info.
     */
    public static void notice(String msg) {
        if(enabled) {
            Log.i(tag, msg);
        }
    }
    public static void verbose(String msg) {
        if(enabled) {
            Log.v(tag, msg);
        }
    }
    public static void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);

        }

    }
    public static void errorWithCause(String msg,Throwable tr) {
        if(enabled) {
            Log.e(tag, msg, tr);
        }
    }
    
	
}

/*
 * Static clock helpers returning system time in whole seconds or milliseconds.
 */
package com.evdavex.acquisition;

public class TimeUtils {
	public static int currentTimeSeconds() {  
        return (int) (System.currentTimeMillis() / 1000);  
    }
	public static long currentTimeMillis() {  
        return (long) (System.currentTimeMillis());  
    }
}

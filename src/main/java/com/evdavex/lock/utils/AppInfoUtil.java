/*
 * Static helpers that report package, version, device and locale details, all read through one
 * Context taken from LockManager. Package lookups and telephony calls catch their failures and
 * fall back to a default string instead of throwing.
 */
package com.evdavex.lock.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evdavex.lock.LockManager;

import java.util.Locale;

public class AppInfoUtil {
	/**
	 * Set once when the class is initialised, so LockManager must already hold a Context before
	 * any method here is first called.
	 */
	private static Context mContext = LockManager.getInstance().getContext();

    public static String getPackageName() {
        return mContext.getPackageName();
    }
	
    public static String getSdkVersion() {        
        // Fixed string; it does not read the package or build.
        return "1.1.0.0727.release";
    }
    
    /**
     * Returns the manifest versionName, or "" when the lookup throws or the name is null or empty.
     */
    public static String getAppVersion() {
    	String versionCode = "";

        try {
            // ---get the package info---
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionName;

            // TextUtils.isEmpty is true for null too, so a missing versionName gives "" rather
            // than null.
            if (TextUtils.isEmpty(versionCode)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Returns the application label, or "" when the package cannot be found.
     */
    public static String getAppName() {
    	PackageManager pm = mContext.getPackageManager();
        String app_name = null;
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            // loadLabel also reads a label given as plain text, which has no resource id.
            app_name = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            app_name="";
        }
        return app_name;
    }
    
    public static String getSDKModel() {
        // Build.VERSION.SDK holds the API level as a string, for example "28".
        return Build.VERSION.SDK;
    }
    
    public static String getPhoneModel() {
        return Build.MODEL;
    }
    
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    
    /**
     * A SecurityException or other failure is logged and leaves "" as the result; the telephony
     * call itself may still return null.
     */
    public static String getDeviceId() {
    	String deviceId="";
    	try {
   		 TelephonyManager localTelephonyManager = (TelephonyManager) mContext
               .getSystemService(Context.TELEPHONY_SERVICE);
   		 deviceId = localTelephonyManager.getDeviceId();
   	 } catch (Exception e){
   		 LockLog.errorWithCause("get deviceId error!", e);
   	 }
   	 return deviceId;
    }
    
    public static String getPhoneNum() {
    	// This default is returned only when the call throws; getLine1Number may also return null
    	// or an empty string.
    	String phoneNum = "Permission denied";
    	try {
   		 TelephonyManager localTelephonyManager = (TelephonyManager) mContext
               .getSystemService(Context.TELEPHONY_SERVICE);
   		 phoneNum = localTelephonyManager.getLine1Number();
   	 } catch (Exception e){
   		 LockLog.errorWithCause("get phonenum error!", e);
   	 }
   	 return phoneNum;
    }
}

/*
 * Supplies the device and app fields for a report, each read fresh on every call: the model and OS
 * release from Build, a fixed OS name, the default locale's language, and the package name and
 * versionName through the given Context.
 */
package com.evdavex.acquisition;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Device and application fields that ReportBuilder puts in every payload.
 */
public class DeviceInfo {

    protected static String getModel() {
        return Build.MODEL;
    }

    protected static String getOs() {
        return "Android";
    }

    protected static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The package's versionName, or Acquisition.DEFAULT_APP_VERSION when it is null or cannot be
     * read.
     */
    protected static String getAppVersion(Context context) {
        // Starting from the default lets a null versionName and a failed lookup fall through to
        // the same value.
        String result = Acquisition.DEFAULT_APP_VERSION;
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                result = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The miss is logged only when Acquisition has logging on, and the default is returned
            // either way.
            if (Acquisition.getInstance().isLoggingEnabled()) {
                Log.i(Acquisition.TAG, "No app version found");
            }
        }
        return result;
    }

    protected static String getPackageName(Context context) {
        return context.getPackageName();
    }

    protected static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

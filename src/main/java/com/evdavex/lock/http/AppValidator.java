/*
 * Registers the app with a remote validation service. validate puts the app id and key plus app,
 * SDK and phone details into a form map and posts it without blocking. A reply whose errorcode is
 * "1" marks LockManager as initialized. Any other reply, a JSON parse error or a network failure
 * leaves that flag untouched and only logs. The callback runs on the worker thread that
 * AsyncHttpHelper starts, not on the caller's thread.
 */
package com.evdavex.lock.http;

import com.evdavex.lock.LockManager;
import com.evdavex.lock.utils.AppInfoUtil;
import com.evdavex.lock.utils.LockLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppValidator {

    private static final String VALIDATE_URL = "https://developer.vendor.example/developer/validate";

    /**
     * Returns immediately; the outcome shows only through setInitSuccess and the log.
     */
    public static void validate(String appId, String appKey) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        map.put("appVersion", AppInfoUtil.getAppVersion());
        map.put("appName", AppInfoUtil.getAppName());
        map.put("sdkVersion", AppInfoUtil.getSdkVersion());
        map.put("os", AppInfoUtil.getSDKModel());
        map.put("model", AppInfoUtil.getPhoneModel());
        map.put("language", AppInfoUtil.getLanguage());
        map.put("osversion", AppInfoUtil.getSystemVersion());
        map.put("packageName", AppInfoUtil.getPackageName());
        map.put("imel", AppInfoUtil.getDeviceId());
        map.put("telphone", AppInfoUtil.getPhoneNum());

        AsyncHttpHelper.postAsync(VALIDATE_URL, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jBack = new JSONObject(result);
                    // errorcode must arrive as the JSON string "1": get returns the raw value, and
                    // a numeric 1 is an Integer, which does not equal the String.
                    if (jBack.has("errorcode") && jBack.get("errorcode").equals("1")) {
                        LockManager.getInstance().setInitSuccess(true);
                        if (jBack.has("msg")) {
                            LockLog.notice("Initialize successfully : " +  jBack.get("msg"));
                        }
                    } else {
                        if (jBack.has("msg")) {
                            LockLog.notice("Initialization failed : " +  jBack.get("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                LockLog.error("Initialization failed :" + e.getMessage());
            }
        });
    }

}

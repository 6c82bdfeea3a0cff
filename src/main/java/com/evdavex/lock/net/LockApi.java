/*
 * Validates an app's id and key with a remote endpoint by posting them asynchronously together
 * with app and device details. On a success reply it marks the LockManager as initialized;
 * otherwise it only logs.
 */
package com.evdavex.lock.net;

import com.evdavex.lock.LockManager;
import com.evdavex.lock.utils.AppInfoUtil;
import com.evdavex.lock.utils.LockLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LockApi {
    private static final String Init_Url="https://developer.locksdk.example/developer/validate";
    /**
     * Returns before the reply arrives, so setInitSuccess(true) happens later on a background
     * thread. Callers cannot assume initialization succeeded when this method returns.
     */
    public static void initLock(String appId,String appKey){
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("appId",appId);
        params.put("appKey", appKey);
        params.put("appVersion", AppInfoUtil.getAppVersion());
        params.put("appName",AppInfoUtil.getAppName());
        params.put("sdkVersion",AppInfoUtil.getSdkVersion());
        params.put("os",AppInfoUtil.getSDKModel());
        params.put("model",AppInfoUtil.getPhoneModel());
        params.put("language",AppInfoUtil.getLanguage());
        params.put("osversion",AppInfoUtil.getSystemVersion());
        params.put("packageName",AppInfoUtil.getPackageName());
        params.put("imel",AppInfoUtil.getDeviceId());
        params.put("telphone",AppInfoUtil.getPhoneNum());

        AsynNetworkUtils.post(Init_Url, params, new AsyncHttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Success only when errorcode equals the string "1". Because equals compares
                    // the parsed value, a numeric 1 in the JSON becomes an Integer, does not
                    // match, and counts as failure.
                    if(jsonObject.has("errorcode") && jsonObject.get("errorcode").equals("1")){
                        LockManager.getInstance().setInitSuccess(true);
                        if(jsonObject.has("msg")){
                            LockLogger.showLogD("Initialize successfully : " + jsonObject.get("msg"));
                        }
                    }else{
                        if(jsonObject.has("msg")){
                            LockLogger.showLogD("Initialization failed : " + jsonObject.get("msg"));
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                LockLogger.showLogE("Initialization failed :" + e.getMessage());
            }
        });

    }
}

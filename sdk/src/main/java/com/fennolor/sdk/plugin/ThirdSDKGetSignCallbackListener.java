/*
 * Callback that logs in with a third-party platform's auth results once the SDK signature check
 * calls back. onResponse builds the request from the stored platform name, auth code and token
 * plus device details. It then posts the request to /api/thirdaccountlogin, with a
 * ThirdSDKLoginResponse to handle the reply.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ThirdSDKGetSignCallbackListener implements ZLGetSignCallbackListener{
    
	private Activity activity;
    private String code;
    private String token;
    private String platform;
    
    /**
     * Package-private, so only classes in com.fennolor.sdk.plugin can construct it.
     */
    ThirdSDKGetSignCallbackListener(Activity act,String authcode,String authtoken,String platformname){
        code = authcode;
        token = authtoken;
        activity = act;
        platform = platformname;
    }
     
    @Override
    public void onResponse() {
        // Memory, network access and carrier are read through FennoLorSDK.mContext, while device
        // type below uses the stored activity; the resulting JSON is sent as extend_info and is
        // replaced when null.
        Hashtable<String, String> extend_infoTable = StringUtil.ofTable(    
            "memory",         DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
            "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
            "idfa",           "");
        
        String extend_infoStr =JSONUtil.toJsonString(extend_infoTable); 

        final Hashtable<String, String> paramTable =StringUtil.ofTable(
                "appid",          HttpConstant.getZlAppId(),
                "third_plat",     platform,
                "third_authcode", code,
                "third_token",    token,
                "device_uuid",    FennoLorSDK.getDeviceId(),
                "device_type",    DeviceUtil.getDeviceType(activity),
                "device_model",   DeviceUtil.getDeviceModel(),
                "device_sys",     DeviceUtil.getAndroidSysVersion(),
                "device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
                "extend_info",    extend_infoStr==null?"":extend_infoStr,
                "sig",            FennoLorSDK.getLocalSignature());
 
        final ThirdSDKLoginResponse response = new ThirdSDKLoginResponse(activity);

        // The post goes through runOnUiThread so it starts on the activity's main thread,
        // whichever thread calls onResponse.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/thirdaccountlogin", paramTable, response);
            }
        });
    }
}

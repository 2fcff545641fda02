/*
 * Supplies per-platform app credentials as a Bundle keyed by ThirdSDKUtils.BUNDLE_APPID and
 * BUNDLE_APPKEY.
 */
package com.fennolor.sdk.plugin;

import android.os.Bundle;

public class ThirdAppDataProvider {
    
    public static Bundle getAppData(String platformname){
        Bundle bundle = new Bundle();
        // Only the three platform constants produce a Bundle; any other name, including null,
        // returns null, so callers must check the result.
        if(ThirdSDKUtils.PLATFORM_FB.equals(platformname)){
            bundle.putString(ThirdSDKUtils.BUNDLE_APPID,"YOUR_FACEBOOK_APP_ID");
            bundle.putString(ThirdSDKUtils.BUNDLE_APPKEY,"");
        }else if(ThirdSDKUtils.PLATFORM_GP.equals(platformname)){
            bundle.putString(ThirdSDKUtils.BUNDLE_APPID,"YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
            bundle.putString(ThirdSDKUtils.BUNDLE_APPKEY, "");
        }else  if(ThirdSDKUtils.PLATFORM_VK.equals(platformname)){
            bundle.putString(ThirdSDKUtils.BUNDLE_APPID,"");
            bundle.putString(ThirdSDKUtils.BUNDLE_APPKEY,"");
        }else{
            return null;
        }
        return bundle;
    } 

}

/*
 * Handles the server's reply to a third-party login request. It parses the JSON body into a string
 * map, closes the loading dialog and branches on retcode. A missing retcode, or any value other
 * than "0", shows an error dialog. "0" builds an account map, stores it in
 * FennoLorSDK.mAccountInfo, marks the user logged in, closes the SDK activities and notifies
 * FennoLorSDK.mListener with LOGIN_SUCCESS. Transport failures arrive through onError instead,
 * which clears the logged-in flag.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于第三方登录Http Response
 */

public class ThirdSDKLoginResponse implements HttpResponseListener
{
    /**
     * Activity that every error dialog from this listener is attached to.
     */
    protected Activity mContext;

    public ThirdSDKLoginResponse(Activity context)
    {
        this.mContext = context;
    }

    @Override
    public void onResponse(String responseText)
    {
        LogUtil.LogD("ThirdSDKLoginResponse="+responseText);
        Map<String, String> retMap = JSONUtil.getStringMap(responseText);
        String usertype;
        // Closing the dialog before branching means each retcode branch, including the early
        // return below, leaves no loading dialog open.
        FennoLorSDK.closeDailog();
        String retcode = retMap.get("retcode");
        // A reply without retcode, or with an empty one, is treated as malformed rather than as
        // success or a known error code.
        if(retcode == null || "".equals(retcode))
        {
            FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
            return;
        }
        if(!retcode.equals("0"))
        {
            // No dialog is shown here for codes that checkErrorType accepts, so this class does
            // nothing further for them.
            if (FennoLorSDK.checkErrorType(retcode))
            { // 内部统一处理
            }
            else if ("10072".equals(retcode))
            {  //封号
                // Prefers the server-supplied text for this code and falls back to the generic
                // description when it is absent or empty.
                String forbid_message = retMap.get("forbid_message");
                if(forbid_message == null || "".equals(forbid_message)){
                    FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
                }
                else
                {
                    FennoLorSDK.showDailogError(mContext, forbid_message, null);
                }

            }
            else
            {
                FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);

                LogUtil.LogE("ThirdSDKLoginResponse error: "+retcode);
            }
        }
        else
        {
            // Any exception in this block is caught below and shown as a parameter error, leaving
            // the logged-in flag unset. An example is Integer.valueOf rejecting an empty or
            // non-numeric usertype.
            try
            {   usertype = StringUtil.formatString(retMap.get("usertype"));
                Map<String,String> accountmap = new HashMap<String,String>();
                accountmap.put("token", StringUtil.formatString(retMap.get("token")));
                // The server's openid field is stored under the key userid.
                accountmap.put("userid", StringUtil.formatString(retMap.get("openid")));
                accountmap.put("usertype", usertype);
                accountmap.put("username", StringUtil.formatString(retMap.get("username")));
                accountmap.put("showname", StringUtil.formatString(retMap.get("showname")));
                accountmap.put("showtype", StringUtil.formatString(retMap.get("showtype")));

                //save the data
                FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(usertype),accountmap);
                // Set only after saveAccountInfo returns, so an exception while saving leaves the
                // flag untouched.
                FennoLorSDK.mAccountInfo.setIsLogined(true);

                //关闭界面
                FennoLorSDK.clearActivitys();

                // The listener is optional; the account is still saved and the activities still
                // closed when none is registered.
                if (FennoLorSDK.mListener != null)
                {
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS, FennoLorSDK.mAccountInfo.getAccountInfoStr(accountmap));
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                FennoLorSDK.showDailogError(mContext,FennoLorSDK.getResourceString("parameter_error"), null);
            }
        }

    }

    @Override
    public void onError(String errorCode)
    {
        LogUtil.LogE("ThirdSDKLoginResponse\u3000errorCode="+errorCode);
        // Resets the login state, and uses errorCode itself as the resource key for the message
        // text.
        FennoLorSDK.mAccountInfo.setIsLogined(false);
        FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString(errorCode), null);
    }

}

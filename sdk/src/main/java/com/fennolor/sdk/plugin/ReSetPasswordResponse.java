/*
 * Handles the server reply to a password reset request. onResponse parses the JSON body into a
 * string map, closes the SDK's progress dialog and branches on retcode. A non-zero code shows an
 * error dialog unless FennoLorSDK.checkErrorType claims it. A "0" clears the SDK activity stack
 * and shows a toast, then, if the current context check passes, reopens ZLLoginActivity with the
 * username filled in. Transport failures arrive through onError instead.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class ReSetPasswordResponse implements HttpResponseListener {
  protected Activity mContext;
  protected String password;
  protected String username;
  
  public ReSetPasswordResponse(Activity context, String username, String password) {
    this.password = password;
    this.username = username;
    mContext = context;
  }
  
  @Override
  public void onResponse(String responseText) {
    LogUtil.LogD("ReSetPasswordResponse=" + responseText);
    Map<String, String> retMap = JSONUtil.getStringMap(responseText);
    // Runs before retcode is read, so the loading dialog closes on every reply, including one
    // whose retcode is missing or empty and which otherwise ends silently.
    FennoLorSDK.closeDailog();
    String retcode = retMap.get("retcode");
    if (retcode != null && !"".equals(retcode)) {
      if (!retcode.equals("0")) {
        if (!FennoLorSDK.checkErrorType(retcode)) {
          FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
          LogUtil.LogE("ReSetPasswordNewResponse error: " + retcode);
        }
      } else {
        try {
          FennoLorSDK.clearActivitys();
          FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_change_succeed"));
          if (FennoLorSDK.checkCurContext()) {
        	  // Return to the login screen with the username prefilled
        	  Intent intent = new Intent(mContext, ZLLoginActivity.class);
        	  intent.putExtra("username", username);
        	  mContext.startActivity(intent);
        	  FennoLorSDK.finishActivity(mContext);
          }
        } catch (Exception e) {
          e.printStackTrace();
          FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
        }
      }
    } 
  }
  
  @Override
  public void onError(String errorCode) {
      // The error code itself is the resource name passed to getResourceString for the dialog
      // text.
      String errorMsg = FennoLorSDK.getResourceString(errorCode);
      FennoLorSDK.showDailogError(mContext, errorMsg, null);
  }
}

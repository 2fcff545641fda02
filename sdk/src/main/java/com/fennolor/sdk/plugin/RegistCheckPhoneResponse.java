/*
 * Reacts to the server's check of a phone number during registration and, when the check passes,
 * requests an SMS captcha for that number. A reply with retcode "0" calls
 * FennoLorSDK.checkSignature. Its callback shows a loading dialog, builds the request parameters
 * and posts them asynchronously to /api/get_sms_captcha, handing the captcha button to a
 * GetPhoneCaptchaResponse that handles the next reply. Non-zero codes show an error dialog unless
 * checkErrorType claims them.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class RegistCheckPhoneResponse implements HttpResponseListener {
  protected Activity mContext;
  protected Button mGetCaptchaBtn;
  protected String phoneNum; 

  public RegistCheckPhoneResponse(Activity context, String phoneNum, Button getCaptchaBtn) {
      mContext = context;
      this.phoneNum = phoneNum;
      mGetCaptchaBtn = getCaptchaBtn;
  }
  
  @Override
    public void onResponse(String responseText) {
      LogUtil.LogD("RegistCheckPhoneResponse=" + responseText);
	  Map<String, String> retMap = JSONUtil.getStringMap(responseText);
      FennoLorSDK.closeDailog();
      String retcode = retMap.get("retcode");
      if (retcode != null && !"".equals(retcode)) {
        if (!retcode.equals("0")) {
          if (!FennoLorSDK.checkErrorType(retcode)) {
        	  FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
              LogUtil.LogE("RegistCheckPhoneResponse error: " + retcode);
          }
        } else {
          try {
            FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
		    	@Override
				public void onResponse() {
					// request an SMS captcha for the phone number
					FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_msg_get_captcha"));
					
					// Declared final so the Runnable below can capture it; the local signature is
					// read at this point, after checkSignature has called back.
					final Hashtable<String, String> paramTable =StringUtil.ofTable(
		            	    "appid", 	  HttpConstant.getZlAppId(),
		            	    "cellphone",  phoneNum,
		            	    "device_uuid",    FennoLorSDK.getDeviceId(),
		            	    "sig",            FennoLorSDK.getLocalSignature());
		            
		            
		            final GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(mContext, mGetCaptchaBtn);
					
		            // The post goes through runOnUiThread so it starts on the activity's main
		            // thread, whichever thread invokes this callback.
		            mContext.runOnUiThread(new Runnable(){
		            	public void run() {
		            		HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_sms_captcha", paramTable, response);
		            	}
		            });
				}
			});
          } catch (Exception e) {
            // The catch covers only what is thrown before checkSignature returns; a failure inside
            // a callback that runs later is not caught here.
            e.printStackTrace();
            FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
          }
        }
      } 
    }
  
    @Override
    public void onError(String errorCode) {
        String errorMsg = FennoLorSDK.getResourceString(errorCode);
        FennoLorSDK.showDailogError(mContext, errorMsg, null);
    }
}

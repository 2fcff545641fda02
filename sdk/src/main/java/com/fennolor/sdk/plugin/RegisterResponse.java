/*
 * Handles the reply to an account registration and, on success, logs straight in with the same
 * credentials. With retcode "0" and a passing checkCurContext, it checks network access and then
 * asks FennoLorSDK.checkSignature to call back. That callback encrypts the password, gathers
 * device details and posts a login to /api/loginwithpasswd, whose reply goes to
 * LoginWithPwdResponse. A success toast is shown once checkSignature returns. Non-zero codes show
 * an error dialog unless checkErrorType claims them, and transport failures come through onError.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class RegisterResponse implements HttpResponseListener {
  protected Activity mContext;
  protected String password;
  protected int registertype;
  protected String username;
  
  public RegisterResponse(Activity context, String username, String password) {
    this.password = password;
    this.username = username;
    mContext = context;
  }
  
  @Override
    public void onResponse(String responseText) {
      LogUtil.LogD("RegisterResponse=" + responseText);
      Map<String, String> retMap = JSONUtil.getStringMap(responseText);
      FennoLorSDK.closeDailog();
      String retcode = retMap.get("retcode");
      if (retcode != null && !"".equals(retcode)) {
        if (!retcode.equals("0")) {
          if (!FennoLorSDK.checkErrorType(retcode)) {
        	  FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
              LogUtil.LogE("RegisterResponse error: " + retcode);
          }
        } else {
          try {
            // If the context check fails, the server has already accepted the registration but
            // nothing further happens here: no login and no toast.
            if (FennoLorSDK.checkCurContext()) {
                // Without a network the automatic login is skipped and the method returns after a
                // toast; the registration itself is already done.
                if (!DeviceUtil.isNetworkAvailable(mContext)) {
                	// 无网络
                	LogUtil.LogE(" register isNetworkAvailable error !");
	            	FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
	            	return;
                }
                
            	FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
    		    	@Override
    				public void onResponse() {
    					// log in with the newly registered account
    					FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_msg_loading"));
    					
    					// Extra device facts are serialized into one JSON string that is sent as
    					// the extend_info parameter.
    					Hashtable<String, String> extend_infoTable = StringUtil.ofTable(	
    		            	"memory",         DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
    		            	"network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
    		            	"idfa",           "");
    		            
    		            String extend_infoStr =JSONUtil.toJsonString(extend_infoTable); 
    		            // The password goes through two steps: an MD5 digest first, then
    		            // RSAUtil.getPasswordWithTime on that digest, RSA-encrypted with the app
    		            // key. Only the encrypted form is sent as passwd.
    		            String tempPassword = MD5Util.MD5Encode(password, "");
    		            String rsaPassword  = RSAUtil.RSAEncode(HttpConstant.getAppKey(), 
    		            	RSAUtil.getPasswordWithTime(tempPassword));
    		            
    					// A null JSON result is replaced so that no null value reaches the table;
    					// sig is read here, after checkSignature has called back.
    					final Hashtable<String, String> paramTable =StringUtil.ofTable(
    		            	    "appid", 	  HttpConstant.getZlAppId(),
    		            	    "username",   username,
    		            	    "passwd",     rsaPassword,
    		            	    "device_uuid",    FennoLorSDK.getDeviceId(),
    		            	    "device_type",    DeviceUtil.getDeviceType(mContext),
    		            	    "device_model",   DeviceUtil.getDeviceModel(),
    		            	    "device_sys",     DeviceUtil.getAndroidSysVersion(),
    		            	    "device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
    		            	    "extend_info",    extend_infoStr==null?"":extend_infoStr,
    		            	    "sig",            FennoLorSDK.getLocalSignature());
    		            
    		            
    		            final LoginWithPwdResponse response = new LoginWithPwdResponse(mContext);
    					
    		            mContext.runOnUiThread(new Runnable(){
    		            	public void run() {
    		            		HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/loginwithpasswd", paramTable, response);
    		            	}
    		            });
    				}
    			});
                // Runs right after checkSignature returns, so the toast may appear before or while
                // the login request is in flight; the context check is repeated before showing it.
                if(FennoLorSDK.checkCurContext()){
                	FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_register_success"));
                }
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
        String errorMsg = FennoLorSDK.getResourceString(errorCode);
        FennoLorSDK.showDailogError(mContext, errorMsg, null);
    }
}

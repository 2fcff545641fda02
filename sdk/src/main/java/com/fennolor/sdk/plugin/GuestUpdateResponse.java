/*
 * Handles the reply to upgrading a guest account. On retcode "0" it removes the guest entry keyed
 * by the returned openid. When checkCurContext allows and the network is up, it checks the
 * signature and then logs in with the returned token by posting device details to
 * /api/loginwithtoken; LoginWithTokenResponse handles that reply. A success toast follows, and
 * errors show a dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class GuestUpdateResponse implements HttpResponseListener {
	protected Activity mContext = null;

	public GuestUpdateResponse(Activity context) {
		mContext = context;
	}

	public void onResponse(String responseText) {
		LogUtil.LogI("GuestUpdateResponse=" + responseText);
		final Map<String, String> retMap = JSONUtil.getStringMap(responseText);

		FennoLorSDK.closeDailog();
		String retcode = retMap.get("retcode");
		if (retcode != null && !"".equals(retcode)) {
			if (!retcode.equals("0")) {
				if (!FennoLorSDK.checkErrorType(retcode)) {
					FennoLorSDK.showDailogError(mContext,ErrorConstant.GetErrorDesc(retcode),null);
					LogUtil.LogE("GuestUpdateResponse error: " + retcode);
				}
			} else {
				try {
					// userid and retMap are final because the anonymous callback below reads them.
					final String userid = StringUtil.formatString(retMap.get("openid"));
					AccountKey guestAccountKey = new AccountKey(AccountType.guestType,userid);
					FennoLorSDK.mAccountInfo.removeAccountType(guestAccountKey);
					if (FennoLorSDK.checkCurContext()) {
						// Without network the guest entry stays removed but no token login is
						// attempted.
						if (!DeviceUtil.isNetworkAvailable(mContext)) {
							LogUtil.LogE(" guestupdate isNetworkAvailable error !");
							FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						} else {
							FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
								@Override
								public void onResponse() {
									FennoLorSDK.showDailogLoading(mContext,FennoLorSDK.getResourceMsg("info_msg_loading"));
									// extend_info is a JSON object of memory, network access and
									// an empty idfa, sent as one string field; a null result from
									// toJsonString is sent as an empty string.
									Hashtable<String, String> extend_infoTable = StringUtil.ofTable(
											"memory",DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
											"network_access",DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
											"idfa","");
									String extend_infoStr = JSONUtil.toJsonString(extend_infoTable);
									String userToken = StringUtil.formatString(retMap.get("token"));
									final Hashtable<String,String> paramTable = StringUtil.ofTable(
											"appid", HttpConstant.getZlAppId(),
											"openid",userid,
											"token",userToken,
											"device_uuid",FennoLorSDK.getDeviceId(),
											"device_type", DeviceUtil.getDeviceType(FennoLorSDK.mContext),//设备类型
											"device_model",DeviceUtil.getDeviceModel(),//设备型号
											"device_sys",DeviceUtil.getAndroidSysVersion(),//对应设备的操作系统版本
											"device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext), //运营商
											"extend_info",extend_infoStr==null?"":extend_infoStr,
											"sig",FennoLorSDK.getLocalSignature()
									);
									// The reply handler is bound to FennoLorSDK.mContext, not to
									// this handler's mContext.
									final LoginWithTokenResponse response = new LoginWithTokenResponse(FennoLorSDK.mContext);
									// runOnUiThread runs the post at once when already on the UI
									// thread and queues it there otherwise.
									mContext.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+"/api/loginwithtoken", paramTable, response);
										}
									});
								}
							});
							// This toast does not wait for the token login, since the request
							// above is posted asynchronously.
							if (FennoLorSDK.checkCurContext()) {
								FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_register_success"));
							}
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
		// Transport failures mark the session logged out and show the resource string named by the
		// error code.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString(errorCode), null);
	}
}

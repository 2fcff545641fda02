/*
 * Handles the reply to a password login. On retcode "0" it stores the returned account under its
 * usertype, marks the session logged in and clears SDK activities. It then reports LOGIN_SUCCESS
 * with the account string to FennoLorSDK.mListener. Error codes and transport failures show a
 * dialog.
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

public class LoginWithPwdResponse implements HttpResponseListener {
	protected Activity mContext = null;

	public LoginWithPwdResponse(Activity context) {
		mContext = context;
	}

	public void onResponse(String responseText) {
		LogUtil.LogI("LoginWithPwdResponse=" + responseText);
		Map<String, String> retMap = JSONUtil.getStringMap(responseText);

		FennoLorSDK.closeDailog();
		String retcode = retMap.get("retcode");
		if (retcode != null && !"".equals(retcode)) {
			if (!retcode.equals("0")) {
				if (!FennoLorSDK.checkErrorType(retcode)) {
					// For this code a non-empty "forbid_message" from the server takes the place
					// of the generic error description.
					if ("10072".equals(retcode)) {
						String forbid_message = retMap.get("forbid_message").toString();
						if(forbid_message != null && !"".equals(forbid_message)){
							FennoLorSDK.showDailogError(mContext, forbid_message,
									null);
						} else {
							FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),
									null);
						}
					} else {
						FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),
								null);
						LogUtil.LogE("LoginWithPwdResponse error: " + retcode);
					}
				}
			} else {
				try {
					String accountTypeStr = StringUtil.formatString(retMap
							.get("usertype"));
					// The map keys token, userid, usertype, username, showname and showtype are
					// what saveAccountInfo and getAccountInfoStr receive; userid is filled from
					// the server's openid.
					Map accountmap = new HashMap();
					accountmap.put("token", StringUtil.formatString(retMap
							.get("token")));
					accountmap.put("userid", StringUtil.formatString(retMap
							.get("openid")));
					accountmap.put("usertype", accountTypeStr);
					accountmap.put("username", StringUtil
							.formatString(retMap.get("username")));
					accountmap.put("showname", StringUtil
							.formatString(retMap.get("showname")));
					accountmap.put("showtype", StringUtil
							.formatString(retMap.get("showtype")));

					// A non-numeric usertype throws here, before anything is saved or marked
					// logged in, and the catch shows parameter_error.
					FennoLorSDK.mAccountInfo.saveAccountInfo(Integer
							.valueOf(accountTypeStr), accountmap);
					FennoLorSDK.mAccountInfo.setIsLogined(true);
					FennoLorSDK.clearActivitys();
					// With no listener registered the login is still stored and marked, but nobody
					// is notified.
					if (FennoLorSDK.mListener != null) {
						FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS,FennoLorSDK.mAccountInfo.getAccountInfoStr(accountmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
					FennoLorSDK.showDailogError(mContext, FennoLorSDK
							.getResourceString("parameter_error"), null);
				}
			}
		}
	}

	@Override
	public void onError(String errorCode) {
		// Any transport error clears the logged-in flag before the message dialog appears.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		FennoLorSDK.showDailogError(mContext, FennoLorSDK
				.getResourceString(errorCode), null);
	}
}

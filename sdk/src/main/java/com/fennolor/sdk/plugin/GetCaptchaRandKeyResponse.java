/*
 * First step of a two-step SMS captcha request. It reads the random key from the reply, encrypts
 * it with a time value using the app key, and posts the captcha request with that signature and
 * the device identity. The reply to that second request goes to a GetPhoneCaptchaResponse.
 * Depending on which constructor built this object, that handler either reports to the callback or
 * starts the resend countdown on the button. Server error codes and parse failures end the flow
 * with a dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class GetCaptchaRandKeyResponse implements HttpResponseListener {

	protected String username;
	protected String getCaptchaType;
	protected ZLCallbackListener complete_callback;

	protected Activity mContext;
	protected Button mGetCaptchaButton;
	protected String verifycode_get_url;
	protected String cellPhone;
	/**
	 * Used as a form-field key, not a value: the phone number is posted under this name.
	 */
	protected String account_type;

	/**
	 * The caller chooses the endpoint path and the field name for the phone number; the button
	 * stays null, so the callback path is taken below.
	 */
	public GetCaptchaRandKeyResponse(Activity ctx, String requestUsername,
			String requestUseMobile, String requestAccountType, String url_scheme,
			String operation_name, ZLCallbackListener callbackListener) {
		mContext = ctx;
		verifycode_get_url = url_scheme;
		cellPhone = requestUseMobile;
		account_type = requestAccountType;
		getCaptchaType = operation_name;
		username = requestUsername;
		complete_callback = callbackListener;
	}

	/**
	 * Fixes the path to /api/get_sms_captcha and the field name to cellphone; the callback stays
	 * null, so success starts the button countdown instead.
	 */
	public GetCaptchaRandKeyResponse(Activity ctx, String requestUsername,
			String requestUseMobile, Button mGetCaptchaButton,
			String operation_name) {
		mContext = ctx;
		verifycode_get_url = "/api/get_sms_captcha";
		cellPhone = requestUseMobile;
		account_type = "cellphone";
		getCaptchaType = operation_name;
		username = requestUsername;
		this.mGetCaptchaButton = mGetCaptchaButton;
	}

	@Override
	public void onResponse(String responseText) {
		LogUtil.LogD("GetCaptchaRandKeyResponse=" + responseText);

		Map<String, String> retMap = JSONUtil.getStringMap(responseText);
		String retcode = retMap.get("retcode");

		if ((retcode == null) || ("".equals(retcode))) {
			return;
		}

		// Every non-zero code stops the flow, but codes that FennoLorSDK.checkErrorType accepts
		// get no dialog here.
		if (!retcode.equals("0")) {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext,
						ErrorConstant.GetErrorDesc(retcode), null);
				LogUtil.LogE("GetCaptchaRandKeyResponse error: " + retcode);
			}
			return;
		}

		try {
			// 获取加密随机数
			String randKey = retMap.get("rand").toString();
			if ((randKey == null) || ("".equals(randKey))) {
				FennoLorSDK.showDailogError(mContext,
						FennoLorSDK.getResourceString("parameter_error"), null);
				return;
			}

			// getPasswordWithTime combines the key with a time value before RSA encryption with
			// the app key, and the result is sent as rand_sign.
			String rsaRandKey = RSAUtil.RSAEncode(HttpConstant.getAppKey(),
					RSAUtil.getPasswordWithTime(randKey));
			// ofTable takes alternating keys and values; the phone number's key is account_type,
			// e.g. cellphone with the second constructor.
			final Hashtable<String, String> paramTable = StringUtil.ofTable(
					"appid", HttpConstant.getZlAppId(), account_type, cellPhone,
					"rand_sign", rsaRandKey, "operation_name", getCaptchaType,
					"username", username, "device_uuid",
					FennoLorSDK.getDeviceId(), "sig",
					FennoLorSDK.getLocalSignature());

			// The choice of follow-up handler depends only on whether a callback was given, which
			// mirrors the two constructors.
			if (complete_callback != null) {
				GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(
						mContext, complete_callback);
				// The post is started from the activity's UI thread, and the runnable captures
				// both the parameter table and the follow-up handler.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
								+ verifycode_get_url, paramTable, response);
					}
				});
			} else {
				GetPhoneCaptchaResponse response = new GetPhoneCaptchaResponse(
						mContext, mGetCaptchaButton);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
								+ verifycode_get_url, paramTable, response);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			FennoLorSDK.showDailogError(mContext,
					FennoLorSDK.getResourceString("parameter_error"), null);
		}
	}

	@Override
	public void onError(String errorText) {
		// errorText is treated as a resource name and resolved to a localized message.
		String errorMsg = FennoLorSDK.getResourceString(errorText);
		FennoLorSDK.showDailogError(mContext, errorMsg, null);
	}
}

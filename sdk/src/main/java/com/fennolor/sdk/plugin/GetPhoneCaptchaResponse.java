/*
 * Handles the reply to an SMS captcha request. On retcode 0 it closes the dialog and shows a
 * success toast. It then either passes the code and errormsg to the callback or starts a 60-second
 * resend countdown on the button. Non-zero codes show an error dialog unless the SDK handles them
 * itself.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.widget.Button;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class GetPhoneCaptchaResponse implements HttpResponseListener {
	protected Activity mContext;
	protected Button mGetCaptchaBtn;
	protected ZLCallbackListener complete_callback;

	/**
	 * With this constructor the button stays null, so success goes to the callback.
	 */
	public GetPhoneCaptchaResponse(Activity ctx,
			ZLCallbackListener callbackListener) {
		mContext = ctx;
		complete_callback = callbackListener;
	}

	/**
	 * With this constructor the callback stays null, so success restarts the button countdown.
	 */
	public GetPhoneCaptchaResponse(Activity ctx, Button getCaptcahBtn) {
		mContext = ctx;
		mGetCaptchaBtn = getCaptcahBtn;
	}

	@Override
	public void onResponse(String responseText) {
		LogUtil.LogD("GetPhoneCaptchaResponse=" + responseText);
		Map<String, String> retMap = JSONUtil.getStringMap(responseText);
		String retcode = retMap.get("retcode");

		if ((retcode == null) || ("".equals(retcode))) {
			return;
		}

		if (!retcode.equals("0")) {
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext,
						ErrorConstant.GetErrorDesc(retcode), null);
				LogUtil.LogE("GetPhoneCaptchaResponse error: " + retcode);
			}
			return;
		}

		try {
			FennoLorSDK.closeDailog();
			FennoLorSDK.showShortToast(FennoLorSDK
					.getResourceString("get_verification_code_success"));

			// Only one target is set, chosen by the constructor. On success retcode is "0", so the
			// callback always receives code 0 together with the errormsg field.
			if (complete_callback != null) {
				complete_callback.onResponse(Integer.parseInt(retcode), retMap
						.get("errormsg").toString());
			} else {
				// 重新发送倒计时
				ButtonTimerUtil.startTimer(mGetCaptchaBtn,
						60,
						FennoLorSDK.getResourceString("time_after_resend"),
						FennoLorSDK.getResourceString("info_msg_get_captcha"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			FennoLorSDK.showDailogError(mContext,
					FennoLorSDK.getResourceString("parameter_error"), null);
		}
	}

	@Override
	public void onError(String errorText) {
		// errorText is used as a resource name for the dialog message.
		String errorMsg = FennoLorSDK.getResourceString(errorText);
		FennoLorSDK.showDailogError(mContext, errorMsg, null);
	}
}

/*
 * Turns the server's verdict on a Google Play receipt into a single success or failure call on the
 * completion callback. A retcode that the Google pay helper accepts reports true. Any other
 * retcode reports false and shows an error dialog, unless the SDK handles that code itself. A
 * transport error reports false and shows a localized message.
 */
package com.fennolor.sdk.plugin;

import android.content.Context;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCompleteCallback;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class CheckGoogleReceiptResponse implements HttpResponseListener {

	// 回调函数
	private ZLCompleteCallback mBillingPayCallback;
	private Context mContext;

	public CheckGoogleReceiptResponse(Context ctx,
			ZLCompleteCallback complete_callback) {
		mBillingPayCallback = complete_callback;
		mContext = ctx;
	}

	@Override
	public void onResponse(String responseText) {
		LogUtil.LogD("CheckGoogleReceiptResponse=" + responseText);

		Map<String, String> retMap = JSONUtil.getStringMap(responseText);
		String retcode = retMap.get("retcode").toString();

		// An empty retcode returns without calling the callback, so the caller gets no completion
		// in that case.
		if ((retcode == null) || ("".equals(retcode))) {
			return;
		}

		if (ZLGooglePay.getInstance().checkGooglePayErrorCode(retcode)) {
			onRequestEnd(true);
		} else {
			onRequestEnd(false);
			if (!FennoLorSDK.checkErrorType(retcode)) {
				FennoLorSDK.showDailogError(mContext,
						ErrorConstant.GetErrorDesc(retcode), null);
				LogUtil.LogE("CheckGoogleReceiptResponse error: " + retcode);
			}
		}
	}

	@Override
	public void onError(String errorText) {
		onRequestEnd(false);
		FennoLorSDK.showDailogError(mContext,
				FennoLorSDK.getResourceString(errorText), null);
	}

	/**
	 * The callback is optional; with none set, the result is dropped.
	 */
	private void onRequestEnd(boolean success) {
		if (mBillingPayCallback != null) {
			mBillingPayCallback.onComplete(success);
		}
	}
}

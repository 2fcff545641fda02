/*
 * Handles the reply to a bill-cancel request by writing the raw response text to the debug log;
 * the error callback takes no action.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.LogUtil;

public class CancelBillResponse implements HttpResponseListener {
	private static Activity mContext;

	public CancelBillResponse(Activity ctx) {
		mContext = ctx;
	}

	@Override
	public void onResponse(String responseText) {
		LogUtil.LogD("CancelBillResponse=" + responseText);
	}

	@Override
	public void onError(String errorText) {
	}

}

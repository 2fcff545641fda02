/*
 * Holds a billing response code and message; success means exactly 0, so every nonzero service
 * code and every negative local code is a failure. toString shows both.
 */
package com.fennolor.googlebillingv3.util;

// 一次计费操作的结果: Google Play 的 response code (0 成功) 或 IabHelper 的本地错误码 (负数)
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}

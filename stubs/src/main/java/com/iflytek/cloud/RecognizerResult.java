// Stand-in for the iFlytek MSC SDK's RecognizerResult: one dictation result, as the cloud's JSON.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}

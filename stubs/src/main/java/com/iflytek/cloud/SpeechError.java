// Stand-in for the iFlytek MSC SDK's SpeechError: an error code and its description.
package com.iflytek.cloud;

public class SpeechError {
	private final int mCode;
	private final String mDescription;

	public SpeechError(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + " (error code: " + mCode + ")" : mDescription;
	}
}

// Stand-in for the iFlytek MSC SDK's SpeechUtility: keeps the "key=value,key=value" parameters
// (appid, ...) that the app logs in to the speech cloud with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;
	private final String mParams;

	private SpeechUtility(String params) {
		mParams = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}

	public static SpeechUtility getUtility() {
		return sUtility;
	}

	public String getParameter(String key) {
		for (String pair : mParams.split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].trim().equals(key)) {
				return kv[1].trim();
			}
		}
		return null;
	}
}

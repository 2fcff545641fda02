/*
 * Parses a purchase's JSON once, in the constructor, and keeps the original string and its
 * signature next to the productId, purchaseToken and developerPayload values. Invalid JSON throws
 * JSONException, while a missing field does not fail parsing, because optString is used.
 */
package com.fennolor.googlebillingv3.util;

import org.json.JSONException;
import org.json.JSONObject;

// Google Play 返回的一笔购买: 原始 JSON 及其签名
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = json.optString("productId");
		mToken = json.optString("purchaseToken");
		mDeveloperPayload = json.optString("developerPayload");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}

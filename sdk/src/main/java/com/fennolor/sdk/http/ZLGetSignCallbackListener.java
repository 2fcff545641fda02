/*
 * A single no-argument callback invoked after a signature request completes.
 */
package com.fennolor.sdk.http;

public interface ZLGetSignCallbackListener {
	
	
	
	/**
	 * 申请签名后的回调
	 */
	void onResponse();
	
}

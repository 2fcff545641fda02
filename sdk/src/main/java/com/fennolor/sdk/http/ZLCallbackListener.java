package com.fennolor.sdk.http;

/**
 * One method serves every outcome, so status tells outcomes apart.
 */
public interface ZLCallbackListener {


	
	/**
	 * SDK调用第三方回调函数
	 * @param status
	 * @param data
	 */
	void onResponse(int status, String data);
}

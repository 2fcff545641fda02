package com.fennolor.sdk.http;

/** 
 * 倒计时监听接口  
*/

public interface ZLTimeCallbackListener {
	
	/**
	 * 开始计时
	 */
	public void onStartTimer();
	
	/**
	 * 停止计时
	 */
	public void onStopTimer();
	
	/**
	 * 计时中
	 */
	public void onPerTimeChange();
}

/*
 * Two callbacks, one for each button of a warning dialog.
 */
package com.fennolor.sdk.http;

public interface ZLAlertCallbackListener {
	// 警告窗口点击确定后回调
	void onSure();
	// 警告窗口点击取消后回调
	void onCancel();
}

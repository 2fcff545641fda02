/*
 * Turns a server error code into the text of string resource error_code_<code>; when no such
 * resource exists, error_code_unknown is used as a format with the code put into it.
 */
package com.fennolor.sdk.constant;

import com.fennolor.sdk.plugin.FennoLorSDK;

/**
 *	服务器错误码对应的提示文字，取自字符串资源 error_code_<错误码>
 */
public class ErrorConstant {

	public static String GetErrorDesc(String errorCode) {
		if (FennoLorSDK.getResourceId("error_code_" + errorCode, "string") != 0) {
			return FennoLorSDK.getResourceString("error_code_" + errorCode);
		}
		return String.format(FennoLorSDK.getResourceString("error_code_unknown"), errorCode);
	}
}

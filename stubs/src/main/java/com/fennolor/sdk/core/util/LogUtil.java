// Stand-in for the unified SDK framework's LogUtil: writes to the Android log.
package com.fennolor.sdk.core.util;

import android.util.Log;

public class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

/*
 * Writes Android log lines under one fixed tag, and drops every call unless setIsDebug(true) has
 * been made, since debug output starts switched off.
 */
package com.fennolor.sharesdk;

import android.util.Log;

public class ZLThirdLogUtil {

    private static final String TAG = "ZLThirdSDK";
    private static boolean mDebug = false;
    
    public static void setIsDebug(boolean isDebug){
    	mDebug = isDebug;
    }
    
    public static void logI(String log) {
    	if (mDebug){
    		Log.i(TAG, log);
    	}
    }

    public static void logE(String log) {
    	if (mDebug){
    		Log.e(TAG, log);
    	}
    }

    public static void logW(String log) {
    	if (mDebug){
    		Log.w(TAG, log);
    	}
    }

    public static void logD(String log) {
    	if (mDebug){
    		Log.d(TAG, log);
    	}
    }

}

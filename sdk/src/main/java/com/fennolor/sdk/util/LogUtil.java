/*
 * Thin wrapper over android.util.Log that writes under one fixed tag and prefixes each message
 * with the calling frame. Nothing is logged until setbLog(true), and LogD also needs bDebug, which
 * nothing in this class sets.
 */
package com.fennolor.sdk.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = LogUtil.class.getSimpleName();
	
	private static final String targets = "zulongsdk";
	private static boolean bDebug = false;
	
	private static boolean bLog = false;

	public static void LogE(String msg) {
		if(bLog)
		Log.e(targets, getCallStackInfo() + "----:" + msg);  
	}

	public static void LogD(String msg) {
		if(bDebug && bLog)
		Log.d(targets, getCallStackInfo() + "----:" + msg);
	}
	
	public static void LogI(String msg) {
		if(bLog)
		Log.i(targets, getCallStackInfo() + "----:" + msg);
	}

	public static void LogE(String msg, Exception e) {
		if(bLog){
			Log.e(targets, getCallStackInfo() + "----:" + msg, e);
			e.printStackTrace();
		}
	}

	public static boolean isbLog() {
		return bLog;
	}

	public static void setbLog(boolean bLog) {
		LogUtil.bLog = bLog;
	}
	
	/**
	 * Frames whose class and method contain the LogUtil.Log prefix mark the logging call. The
	 * first frame after them is the caller, returned with its file and line; "" is returned if
	 * none follows.
	 */
	private static String getCallStackInfo() {
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		boolean hit = false;
		for(StackTraceElement ele : elements ){
			String tag = ele.getClassName()+"."+ele.getMethodName();
			if(tag.contains("com.fennolor.sdk.util.LogUtil.Log")){
				hit = true;
			}else if(hit){
				return ele.toString();
			}
		}
		return "";
	}
}

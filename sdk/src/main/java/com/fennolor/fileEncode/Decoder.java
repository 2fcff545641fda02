/*
 * Passes non-empty strings to a native NXEncode routine and returns null or empty strings
 * unchanged.
 */
package com.fennolor.fileEncode;

public class Decoder {
	static {
		System.loadLibrary("NXEncode");
	}
	public static String decode(String strSrc){
		if(null == strSrc || strSrc.isEmpty()){
			return strSrc;
		}
		return nativedecode(strSrc);
	}
	public static native String nativedecode(String strSrc);
}

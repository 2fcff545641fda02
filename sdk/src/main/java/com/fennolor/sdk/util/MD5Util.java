/*
 * Computes the MD5 digest of a string and returns it as lowercase hex through Commons Codec. Any
 * exception, such as an unknown charset name, is logged and null is returned.
 */
package com.fennolor.sdk.util;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

public class MD5Util {

	/**
	 *	MD5 小写十六进制串
	 * @param origin - 原文
	 * @param charsetname - 字符集，空时用默认字符集
	 */
	public static String MD5Encode(String origin, String charsetname) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = (charsetname == null || "".equals(charsetname)) ? origin.getBytes() : origin.getBytes(charsetname);
			return new String(Hex.encodeHex(md.digest(bytes)));
		} catch (Exception e) {
			LogUtil.LogE("MD5Encode Exception", e);
		}
		return null;
	}
}

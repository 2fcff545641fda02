/*
 * Encrypts outgoing data and checks signatures with RSA. The RSAEncode overloads turn key/value
 * pairs, a map or a raw string into UTF-8 bytes (JSON for the first two), encrypt them with a
 * Base64 public key through RSAEncrypt and return Base64 text. RSAShortDecode reverses a Base64
 * payload with a public key through RSAShortEncrypt. sign and doCheck create and check SHA1withRSA
 * signatures, verify checks MD5withRSA through getPublicKey, and getPasswordWithTime appends a
 * seconds timestamp. Most failures are logged and return null or false, but verify and
 * getPublicKey throw.
 */
package com.fennolor.sdk.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class RSAUtil {
	private static final String TAG = RSAUtil.class.getSimpleName();

	public static String RSAEncode(String pubKey, String... params) {
		// Stays null when the key or params are missing or any step throws.
		String encData = null;
		if (pubKey == null || params == null || params.length == 0) {
			LogUtil.LogE(TAG+"RSAEncode pubKey is null or params size = 0!");
		} else {
			try {
				JSONObject json = new JSONObject();
				// params is read as alternating key and value; s = length / 2 drops an odd
				// trailing key, so ("a", "1", "b") yields {"a":"1"}. A repeated key keeps its last
				// value because JSONObject.put replaces it.
				for (int i = 0, s = params.length / 2; i < s; i++) {
					json.put(StringUtil.formatString(params[i * 2]),
							StringUtil.formatString(params[i * 2 + 1]));
				}
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				rsaEncrypt.loadPublicKey(pubKey);
				encData = Base64.encode(rsaEncrypt
						.encryptBlockByPublicKey(json.toString().getBytes(
								"utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"RSAEncode Exception ", e);
			}
		}
		return encData;
	}

	public static String RSAEncode(String pubKey, Map<String, String> params) {
		String encData = null;
		if (pubKey == null || params == null || params.isEmpty()) {
			LogUtil.LogE(TAG+"RSAEncode pubKey is null or params isEmpty!");
		} else {
			try {
				JSONObject json = new JSONObject();
				Set<Entry<String, String>> set = params.entrySet();
				for (Iterator<Entry<String, String>> it = set.iterator(); it
						.hasNext();) {
					Entry<String, String> entry = it.next();
					// Same JSON-then-encrypt path as the varargs overload, with keys and values
					// taken from the map's entries.
					json.put(StringUtil.formatString(entry.getKey()),
							StringUtil.formatString(entry.getValue()));
				}
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				rsaEncrypt.loadPublicKey(pubKey);
				encData = Base64.encode(rsaEncrypt
						.encryptBlockByPublicKey(json.toString().getBytes(
								"utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"RSAEncode Exception ", e);
			}
		}
		return encData;
	}

	public static String RSAEncode(String pubKey, String params) {
		String encData = null;
		if (pubKey == null || params == null || "".equals(params)) {
			LogUtil.LogE(TAG+"RSAEncode pubKey is null or params isEmpty!");
		} else {
			try {
				RSAEncrypt rsaEncrypt = new RSAEncrypt();
				rsaEncrypt.loadPublicKey(pubKey);
				// The string is encrypted as-is in UTF-8, without any JSON wrapping.
				encData = Base64.encode(rsaEncrypt
						.encryptBlockByPublicKey(params.getBytes("utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"RSAEncode Exception ", e);
			}
		}
		return encData;
	}

	public static String RSAShortDecode(String pubKey, String params) {
		String encData = null;
		if (pubKey == null || params == null || "".equals(params)) {
			LogUtil.LogE(TAG+"RSADecode pubKey is null or params isEmpty!");
		} else {
			try {
				RSAShortEncrypt rsaEncrypt = new RSAShortEncrypt();
				rsaEncrypt.loadPublicKey(pubKey);
				// Base64 is decoded and the bytes are decrypted with the public key. The text is
				// then built with the platform default charset, not the explicit UTF-8 that
				// RSAEncode uses.
				encData = new String(
						rsaEncrypt.decryptBlockByPublicKey(Base64.decode(params)));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"RSADecode Exception ", e);
			}
		}
		return encData;
	}

	/***
	 * 签名
	 * @param prikeyvalue 私钥
	 * @param charset 字符集，默认utf-8
	 * @return
	 */
	public static String sign(String content, String prikeyvalue, String charset) {
		try {
			// A null or empty charset falls back to utf-8. The private key must be Base64 of
			// PKCS#8 bytes. The result is the Base64 signature, or null on any failure.
			if(charset == null || charset.equals("")){
				charset = "utf-8";
			}
			
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(prikeyvalue));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			
			java.security.Signature signature = java.security.Signature
					.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			return Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG+"sign Exception", e);
		}
		return null;
	}
	
	/**
	 * 签名验证
	 * @param content 内容
	 * @param sign 签名字符串
	 * @param pubkey 公钥
	 * @return
	 */
	public static boolean doCheck(String content, String sign, String pubkey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(pubkey);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
					encodedKey));
			java.security.Signature signature = java.security.Signature
					.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			// Content is always encoded as UTF-8 here, so a signature made by sign with another
			// charset will not match non-ASCII text. Any exception, such as a bad key or bad
			// Base64, yields false.
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG+"doCheck Exception", e);
		}
		return false;
	}
	

	/**
	 * 用公钥验证签名
	 * 
	 * @param data
	 * @param publicKey
	 * @param sign
	 * @return
	 * @throws Exception
	 */
	public static boolean verify(byte[] data, String publicKey, byte[] sign)
			throws Exception {
		// An empty signature returns false before the key is parsed. Otherwise key and algorithm
		// errors propagate to the caller, and MD5withRSA is used rather than the SHA1withRSA of
		// doCheck.
		if (sign.length < 1) {
			return false;
		}
		// 解码由base64编码的公钥，并构造X509EncodedKeySpec对象
		PublicKey publicK = getPublicKey(publicKey);
		// 构造签名，用公钥对签名进行验证
		Signature sig = Signature.getInstance("MD5withRSA");
		sig.initVerify(publicK);
		sig.update(data);
		return sig.verify(sign);
	}
	
	/**
	 * 得到公钥
	 * 
	 * @param publickey
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String publickey) throws Exception {
		// Base64解码公钥
		byte[] keyBytes = Base64.decode(publickey);
		// 生成公钥
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		// The Base64 text must decode to an X.509 public key encoding; errors are thrown, not
		// caught.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);

		return publicKey;
	}
	
	/**
	 * getPasswordWithTime:返回密码与时间戳(秒)的拼接串
	 * @param password
	 */
	public static String getPasswordWithTime(final String password){
		String param = "";
		if(password == null || password.equals("")){
			LogUtil.LogE(TAG+" password isEmpty!");
		}else{
			Date curDate = new Date(System.currentTimeMillis());
			// Seconds since the epoch, cast to int: 1234567 ms gives 1234, so "pw" becomes
			// "pw|1234". A null or empty password returns "".
			int curTime = (int) (curDate.getTime() / 1000);
			param = password + "|" + curTime;
		}
		return param;
	}

}

/*
 * Encrypts with an RSA public key loaded from base64 X.509 text, splitting the input into blocks,
 * because one PKCS#1 v1.5 operation takes at most the key size minus 11 bytes. loadPublicKey has
 * to run first.
 */
package com.fennolor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *	RSA公钥分段加密
 */
public class RSAEncrypt {

	protected RSAPublicKey publicKey;

	/**
	 *	加载base64编码的X.509公钥
	 */
	public void loadPublicKey(String publicKeyStr) throws Exception {
		publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyStr)));
	}

	/**
	 *	公钥加密，每段 密钥长度-11 字节
	 */
	public byte[] encryptBlockByPublicKey(byte[] data) throws Exception {
		// With a 2048-bit key the modulus is 256 bytes, so blocks hold 245 bytes; 600 bytes split
		// into 245, 245 and 110 and give 768 bytes of output.
		return doBlocks(Cipher.ENCRYPT_MODE, data, publicKey.getModulus().bitLength() / 8 - 11);
	}

	protected byte[] doBlocks(int mode, byte[] data, int blockSize) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, publicKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}
}

/*
 * Decrypts data encrypted with the matching private key, in blocks the size of the modulus, using
 * the inherited key.
 */
package com.fennolor.sdk.util;

import javax.crypto.Cipher;

/**
 *	用公钥分段解密服务器私钥加密的数据
 */
public class RSAShortEncrypt extends RSAEncrypt {

	public byte[] decryptBlockByPublicKey(byte[] data) throws Exception {
		return doBlocks(Cipher.DECRYPT_MODE, data, publicKey.getModulus().bitLength() / 8);
	}
}

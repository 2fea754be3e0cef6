/*
 * Static request-signing and encryption helpers: a SHA-1 hex digest, and Triple DES in ECB mode
 * with PKCS5 padding using a fixed key, with Base64 as the text form of the ciphertext. All three
 * public methods catch every exception and return an empty string instead of throwing.
 */
package com.melrelix.hbmobiletools.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * 请求参数签名与加解密(_appSign_ / _appCrypt_)
 */
public class PlatformCommonCrypt {
	/** 与服务端约定的 3DES 密钥(24 字节) */
	private static final String KEY = "melrelixTransactionKey24";

	/**
	 * SHA-1 摘要,小写十六进制
	 */
	public static String sha1(String s) {
		try {
			// Hashes the UTF-8 bytes. SHA-1 gives 20 bytes, so the result is 40 hex characters.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0-255, and %02x pads it to two digits.
				// Example: byte 0x0a becomes "0a", and byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null input fails here too and gives "".
			return "";
		}
	}

	/**
	 * 3DES/ECB/PKCS5 加密,Base64 文本
	 */
	public static String encryptThreeDESECB(String s) {
		try {
			// UTF-8 plaintext is encrypted, then Base64-encoded on a single line.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 3DES/ECB/PKCS5 解密
	 */
	public static String decryptThreeDESECB(String s) {
		try {
			// DEFAULT decoding accepts line breaks in the input. A bad Base64 string, wrong
			// padding or a different key all end in "".
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(s, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		// A new Cipher is made on every call. ECB mode takes no IV, so init needs only the key.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key bytes are the UTF-8 encoding of KEY.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		return cipher;
	}
}

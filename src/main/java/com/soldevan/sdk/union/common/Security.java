/*
 * Hashes a request string to its MD5 text by handing it to Cryptography.md5.
 */
package com.soldevan.sdk.union.common;

import com.soldevan.sdk.union.util.Cryptography;

/**
 * 请求签名
 */
public class Security {

	public static String generateMD5String(String str) {
		return Cryptography.md5(str);
	}
}

/*
 * Turns a string into the 32-character lowercase hex MD5 of its bytes in the platform default
 * charset, used here as a cache file name; if MD5 is unavailable it returns an empty string.
 */
package com.zenratra.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public Md5Util() {
	}

	public static String md5(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			StringBuilder sb = new StringBuilder();
			byte[] bytes = mDigest.digest();
			int len = bytes.length;
			int byteValue;
			for (int i = 0; i < len; i++) {
				byteValue = bytes[i];
				// Maps the signed byte into 0..255, so -1 becomes 255 and prints as ff, while 10
				// gets the leading zero and prints as 0a.
				if (byteValue < 0) {
					byteValue += 256;
				}
				if (byteValue < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(byteValue));
			}
			cacheKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			cacheKey = "";
			e.printStackTrace();
		}
		return cacheKey;
	}

}

/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes. The 16-byte digest becomes a 32-character
 * key.
 */
package com.galreza.uitls;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class CodeUtil {

	/** 字符串的MD5（小写十六进制） */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into the range 0..255 so it formats as two digits.
				// Example: byte -1 becomes 255, written "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are both required on every Java platform, so the checked exceptions
			// are wrapped unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** 磁盘缓存的key（DiskLruCache只接受[a-z0-9_-]） */
	public static String hashKeyForDisk(String key) {
		return md5(key);
	}
}

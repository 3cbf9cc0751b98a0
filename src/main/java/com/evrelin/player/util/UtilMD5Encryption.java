package com.evrelin.player.util;

import java.security.MessageDigest;

public class UtilMD5Encryption {
	/** Lower-case hex MD5 of the UTF-8 bytes of value. */
	public static String getMd5Value(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

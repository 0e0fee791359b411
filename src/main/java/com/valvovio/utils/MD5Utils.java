/*
 * Turns a password into the hex text of its MD5 digest, rethrowing the checked exceptions
 * unchecked.
 */
package com.valvovio.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密
 */
public class MD5Utils {
	/**
	 * The MD5 digest of the UTF-8 password, as 32 lower-case hex digits.
	 */
	public static String generatePassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			// Signum 1 reads the 16 bytes as a positive number, and %032x pads with zeros, so a
			// digest that starts with a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

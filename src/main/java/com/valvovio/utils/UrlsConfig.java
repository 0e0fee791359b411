/*
 * Holds the server address and the two postage amounts as changeable statics, and builds full
 * request addresses from server.
 */
package com.valvovio.utils;

/**
 * 服务器地址和运费
 */
public class UrlsConfig {
	/**
	 * The shop server's address. It points at this machine unless a start or test sets it.
	 */
	public static String server = "http://localhost:8080";
	/**
	 * Postage of a 自营 or 海外购 group under its free-postage threshold (MyApplication.selfPostage).
	 */
	public static int selfPostage = 6;
	/**
	 * Postage of a third-party group under its free-postage threshold (MyApplication.thirdPostage).
	 */
	public static int thirdPostage = 10;

	/**
	 * The path is appended as it is, so it must start with a slash. server is read on every call,
	 * so changing it affects later calls.
	 */
	public static String URL_PUBLIC(String path) {
		return server + path;
	}
}

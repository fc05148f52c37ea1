package com.elrelin.toolkit.http;

/**
 * HTTP 请求设置
 */
public class HttpConfig {
	
	/**
	 * HTTP 请求连接超时设置，毫秒为单位
	 */
	public static final int TIMEOUT = 1000 * 10;
	
}

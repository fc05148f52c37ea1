/*
 * Plain holder for a request's status code and body text.
 */
package com.elrelin.toolkit.http;

/**
 * HTTP请求结果
 */
public final class HttpTaskResult {
	
	/**
	 * 请求状态值
	 */
	public int Status;
	/**
	 * 请求状态如果为200时表示的请求结果
	 */
	public String Result;
	
	/**
	 * -1 and "" remain if the request fails before a status is read; isLocalError tests for -1.
	 */
	public HttpTaskResult() {
		Status = -1;
		Result = "";
	}
	
	public HttpTaskResult(int status, String result) {
		Status = status;
		Result = result;
	}

	@Override
	public String toString() {
		return "[Status=" + Status + ", Result=" + Result + "]";
	}
	
}

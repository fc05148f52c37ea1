/*
 * Static helpers in two groups: predicates that classify an HttpTaskResult by its Status, and
 * one-call GET and POST starters that build a task with a builder and execute it at once. The
 * starters set no listeners, so the result reaches no caller.
 */
package com.elrelin.toolkit.http;

import com.elrelin.toolkit.extent.util.StringUtil;

import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 简化HTTP请求调用方法
 */
public class HttpTaskUtil {
		
	public static boolean isSucceed(HttpTaskResult resultSet) {
		return resultSet.Status == HttpStatus.SC_OK;
	}
	
	public static boolean isServerError(HttpTaskResult resultSet) {
		return resultSet.Status == HttpStatus.SC_INTERNAL_SERVER_ERROR;
	}
	
	/**
	 * Status stays at the -1 set by HttpTaskResult's default constructor when the request failed
	 * before a response status was read, as when connecting fails.
	 */
	public static boolean isLocalError(HttpTaskResult resultSet) {
		return resultSet.Status == -1;
	}
	
	public static boolean isBadRequest(HttpTaskResult resultSet) {
		return resultSet.Status == HttpStatus.SC_BAD_REQUEST;
	}
	
	public static boolean isNotFound(HttpTaskResult resultSet) {
		return resultSet.Status == HttpStatus.SC_NOT_FOUND;
	}
	
	public static boolean isForbidden(HttpTaskResult resultSet) {
		return resultSet.Status == HttpStatus.SC_FORBIDDEN;
	}
	
	/**
	 * Needs both a 200 status and a body for which StringUtil.isNullOrEmpty returns false, so a
	 * 200 with an empty body is not a completion.
	 */
	public static boolean isCompletion(HttpTaskResult resultSet) {
		return isSucceed(resultSet) && !StringUtil.isNullOrEmpty(resultSet.Result);
	}
	
	/**
	 * An empty parameter array adds nothing to the URL, so it is requested as given.
	 */
	public static void executeGet(String url) {
		executeGet(url, null, new BasicNameValuePair[0]);
	}
	
	public static void executeGet(String url, NameValuePair... nameValuePairs) {
		executeGet(url, null, nameValuePairs);
	}
	
	/**
	 * A null headers list leaves the task's header list null, so only the charset header is sent.
	 */
	public static void executeGet(String url, List<BasicHeader> headers, NameValuePair... nameValuePairs) {
		new HttpGetTaskBuilder(url)
			.setHttpHeaders(headers)
			.execute(nameValuePairs);
	}
	
	public static void executePost(String url) {
		executePost(url, null, new BasicNameValuePair[0]);
	}
	
	public static void executePost(String url, NameValuePair... nameValuePairs) {
		executePost(url, null, nameValuePairs);
	}
	
	/**
	 * Parameters go into a form-encoded body in UTF-8, the default encoding, since the builder is
	 * made from the URL alone.
	 */
	public static void executePost(String url, List<BasicHeader> headers, NameValuePair... nameValuePairs) {
		new HttpPostTaskBuilder(url)
			.setHttpHeaders(headers)
			.execute(nameValuePairs);
	}
	
}

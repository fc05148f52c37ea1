/*
 * Builds the GET request for the asynchronous task. The base class calls builderHttpRequest in its
 * background step with the arguments given to execute, and this class folds them into the query
 * string of the url field before creating the HttpGet. The rewritten url stays in the field, so
 * the base class logs the full address after the request is built.
 */
package com.elrelin.toolkit.http;

import com.elrelin.toolkit.extent.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 异步HTTP GET请求
 */
public final class HttpGetTask extends HttpRequestTask {
	
	/**
	 * The encoding stays at the "UTF-8" default and the timeout at HttpConfig.TIMEOUT.
	 */
	public HttpGetTask(String url) {
		super(url);
	}
	
	public HttpGetTask(String url, int timeOut) {
		super(url, timeOut);
	}
	
	public HttpGetTask(String url, String encoding) {
		super(url, encoding);
	}
	
	public HttpGetTask(String url, int timeOut, String encoding) {
		super(url, timeOut, encoding);
	}
	
	@Override
	protected HttpRequestBase builderHttpRequest(NameValuePair... params) {
		try {
			// On an unsupported encoding the exception is thrown before the assignment, so url
			// keeps its old value and the GET is sent without the parameters.
			url = builderParams(url, params);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e.getMessage());
		}
		return new HttpGet(url);
	}
	
	/**
	 * 构建请求地址
	 * @param requestUrl URL
	 * @param nameValuePairs 参数
	 * @return 最终完整的URL
	 * @throws UnsupportedEncodingException
	 */
	private String builderParams(String requestUrl, NameValuePair[] nameValuePairs) throws UnsupportedEncodingException {
		if (nameValuePairs != null && nameValuePairs.length > 0) {
			if (requestUrl.indexOf('?') <= 0) {
				requestUrl += "?";
			} else if (!requestUrl.endsWith("?")) {
				requestUrl += "&";
			}
			StringBuffer params = new StringBuffer(requestUrl);
			for (NameValuePair nvp : nameValuePairs) {
				params.append(String.format("%s=%s&", nvp.getName(), URLEncoder.encode(nvp.getValue(), encoding)));
			}
			requestUrl = params.substring(0, params.length() - 1);
		}
		return requestUrl;
	}

}

package com.elrelin.toolkit.http;

import com.elrelin.toolkit.extent.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 异步HTTP POST请求
 */
public final class HttpPostTask extends HttpRequestTask {

	public HttpPostTask(String url) {
		super(url);
	}
	
	public HttpPostTask(String url,  int timeOut) {
		super(url, timeOut);
	}
	
	public HttpPostTask(String url, String encoding) {
		super(url, encoding);
	}
	
	public HttpPostTask(String url,  int timeOut, String encoding) {
		super(url, timeOut, encoding);
	}

	@Override
	protected HttpRequestBase builderHttpRequest(NameValuePair... nameValuePairs) {
		// Parameters go into a form body, not the URL.
		HttpPost httpPost = new HttpPost(url);
		return builderParams(httpPost, nameValuePairs);
	}
	
	/**
	 * 构建请求参数与请求URL地址
	 * @param httpPost
	 * @param nameValuePairs 参数
	 * @return
	 */
	private HttpPost builderParams(HttpPost httpPost, NameValuePair... nameValuePairs) {
		// Null and empty parameter arrays both leave the POST without an entity, so an empty body
		// is sent.
		List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
		if (nameValuePairs != null && nameValuePairs.length > 0) {
			nameValueList.addAll(Arrays.asList(nameValuePairs));
		}
		if (nameValueList.size() > 0) {
			try {
				// The form is encoded with the task's encoding, which is "UTF-8" by default. If
				// that charset is unsupported, the error is only logged and the POST is sent
				// without a body.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValueList, encoding));
			} catch (UnsupportedEncodingException e) {
				LogUtil.n(e.getMessage());
			}
		}
		return httpPost;
	}

}

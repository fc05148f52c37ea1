package com.elrelin.toolkit.http;

import android.os.AsyncTask;

import com.elrelin.toolkit.extent.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 异步HTTP请求
 */
public abstract class HttpRequestTask extends AsyncTask<NameValuePair, Void, HttpTaskResult> {

	/**
	 * HTTP HEAD
	 */
	protected List<BasicHeader> headers;
	/**
	 * 请求地址
	 */
	protected String url;
	/**
	 * 请求编码，默认为UTF-8
	 */
	protected String encoding = "UTF-8";
	/**
	 * HTTP请求超时时间
	 */
	protected int timeOut;
	/**
	 * 是否取消请求
	 */
	protected boolean isCancelled = false;
	
	protected HttpClient httpClient;
	
	protected BeforeRequestListener beforeRequestListener;
	protected AfterRequestListener afterRequestListener;
	
	/**
	 * 不推荐使用该构造函数
	 */
	protected HttpRequestTask() {
		this.timeOut = HttpConfig.TIMEOUT;
	}

	/**
	 * 创建HTTP请求
	 * @param url 请求地址
	 */
	public HttpRequestTask(String url) {
		this.timeOut = HttpConfig.TIMEOUT;
		this.url = url;
	}
	
	/**
	 * 创建HTTP请求
	 * @param url 请求地址
	 * @param encoding
	 */
	public HttpRequestTask(String url, String encoding) {
		this.url = url;
		this.timeOut = HttpConfig.TIMEOUT;
		this.encoding = encoding;
	}
	
	/**
	 * 创建HTTP请求
	 * @param url 请求地址
	 * @param timeOut 超时时间（毫秒为单位）
	 */
	public HttpRequestTask(String url, int timeOut) {
		// The encoding is not set here, so it stays "UTF-8".
		this.url = url;
		this.timeOut = timeOut;
	}
	
	/**
	 * 创建HTTP请求
	 * @param url 请求地址
	 * @param timeOut 超时时间（毫秒为单位）
	 * @param encoding
	 */
	public HttpRequestTask(String url, int timeOut, String encoding) {
		this.url = url;
		this.timeOut = timeOut;
		this.encoding = encoding;
	}
	
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request is built. The listener can still change headers
		// or the url here.
		if (beforeRequestListener != null) {
			beforeRequestListener.beforeExecute(this);
		}
	}
	
	@Override
	protected HttpTaskResult doInBackground(NameValuePair... nameValuePairs) {
		// Any exception leaves Status at -1 and Result at "". HttpTaskUtil.isLocalError tests for
		// that.
		HttpTaskResult result = new HttpTaskResult();
		try {
			HttpRequestBase request = builderHttpRequest(nameValuePairs);
			//设置HEAD
			builderHeaders(request, headers);
			LogUtil.n(url);
			// A new client is created for every run and shut down at its end. The timeout is
			// applied only to connecting, not to reading the response.
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			HttpResponse httpResponse = httpClient.execute(request);
			// Status is set before the body is read. If reading the body fails, the real status
			// code stays with an empty Result.
			result.Status = httpResponse.getStatusLine().getStatusCode();
			result.Result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			// The run's own client closes its connections once the response is read.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(HttpTaskResult result) {
		// Two flags stop the callback: cancel() sets only the task's own flag, and isCancelled()
		// is AsyncTask's. cancel() does not stop the request; it only suppresses afterExecute.
		if (afterRequestListener != null && !isCancelled && !isCancelled()) {
			afterRequestListener.afterExecute(result);
		}
	}
	
	/**
	 * 创建HttpGet或者HttpPost对象
	 * @param nameValuePairs 请求参数
	 * @return HttpGet或者HttpPost对象
	 */
	protected abstract HttpRequestBase builderHttpRequest(NameValuePair... nameValuePairs);
	
	/**
	 * 设置HEAD值
	 * @param headers
	 */
	protected void builderHeaders(HttpRequestBase request, List<BasicHeader> headers) {
		// Caller headers are added first. The charset header is then set to the encoding, so any
		// caller-supplied charset value is replaced.
		if (headers != null) {
			for (BasicHeader header : headers) {
				request.addHeader(header);
			}
		}
		Header[] hs = request.getHeaders("charset");
		if (hs == null || hs.length <= 0) {
			request.addHeader(new BasicHeader("charset", encoding));
		} else {
			// setHeader replaces every existing "charset" header with one header.
			request.setHeader("charset", encoding);
		}
	}
	
	/**
	 * 设置HTTP请求Header
	 * @param headers
	 */
	public void setHttpHeaders(List<BasicHeader> headers) {
		this.headers = headers;
	}
	
	/**
	 * 设置HTTP请求Header
	 * @param headers
	 */
	public void setHttpHeaders(BasicHeader... headers) {
		if (headers != null) {
			setHttpHeaders(Arrays.asList(headers));
		}
	}
	
	/**
	 * 取消执行
	 */
	public void cancel() {
		// Sets only the flag read in onPostExecute. The running request is not interrupted.
		isCancelled = true;
	}
	
	public void setAfterRequestListener(AfterRequestListener afterRequestListener) {
		this.afterRequestListener = afterRequestListener;
	}
	
	public void setBeforeRequestListener(BeforeRequestListener beforeRequestListener) {
		this.beforeRequestListener = beforeRequestListener;
	}
	
}

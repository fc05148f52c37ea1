/*
 * Same chaining wrapper as the GET builder, around one HttpPostTask. Listeners and headers are set
 * on the held task, and the parameters passed to execute become the form body that HttpPostTask
 * encodes. Headers given here are added before the charset header, which the task then sets to its
 * encoding.
 */
package com.elrelin.toolkit.http;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class HttpPostTaskBuilder {
	
	private HttpPostTask task;

	public HttpPostTaskBuilder(String url) {
		task = new HttpPostTask(url);
	}
	
	public HttpPostTaskBuilder(String url, int timeOut) {
		task = new HttpPostTask(url, timeOut);
	}
	
	public HttpPostTaskBuilder(String url, String encoding) {
		task = new HttpPostTask(url, encoding);
	}

	public HttpPostTaskBuilder(String url, int timeOut, String encoding) {
		task = new HttpPostTask(url, timeOut, encoding);
	}
	
	public HttpPostTaskBuilder setBeforeRequestListener(BeforeRequestListener beforeRequestListener) {
		task.setBeforeRequestListener(beforeRequestListener);
		return this;
	}
	
	public HttpPostTaskBuilder setAfterRequestListener(AfterRequestListener afterRequestListener) {
		task.setAfterRequestListener(afterRequestListener);
		return this;
	}
	
	/**
	 * Replaces the task's header list rather than adding to it; a null list leaves only the
	 * charset header.
	 */
	public HttpPostTaskBuilder setHttpHeaders(List<BasicHeader> headers) {
		task.setHttpHeaders(headers);
		return this;
	}
	
	public HttpPostTaskBuilder setHttpHeaders(BasicHeader... headers) {
		task.setHttpHeaders(headers);
		return this;
	}
	
	public void execute(NameValuePair... nameValuePairs) {
		task.execute(nameValuePairs);
	}
	
	public void execute(List<NameValuePair> nameValuePairs) {
		task.execute(nameValuePairs.toArray(new NameValuePair[nameValuePairs.size()]));
	}
	
	/**
	 * Returns the held task, the same object execute starts, so it must not be executed again once
	 * execute was called on this builder.
	 */
	public HttpPostTask create() {
		return task;
	}

}

/*
 * Wraps one HttpGetTask made by the constructor, so every setter writes to that same task and
 * returns the builder for chaining. execute starts the task with the parameters, which become the
 * query string. create hands out the task itself for callers that start it later.
 */
package com.elrelin.toolkit.http;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class HttpGetTaskBuilder {
	
	private HttpGetTask task;

	public HttpGetTaskBuilder(String url) {
		task = new HttpGetTask(url);
	}
	
	public HttpGetTaskBuilder(String url, String encoding) {
		task = new HttpGetTask(url, encoding);
	}

	public HttpGetTaskBuilder(String url, int timeOut) {
		task = new HttpGetTask(url, timeOut);
	}

	public HttpGetTaskBuilder(String url, int timeOut, String encoding) {
		task = new HttpGetTask(url, timeOut, encoding);
	}
	
	public HttpGetTaskBuilder setBeforeRequestListener(BeforeRequestListener beforeRequestListener) {
		task.setBeforeRequestListener(beforeRequestListener);
		return this;
	}
	
	public HttpGetTaskBuilder setAfterRequestListener(AfterRequestListener afterRequestListener) {
		task.setAfterRequestListener(afterRequestListener);
		return this;
	}
	
	public HttpGetTaskBuilder setHttpHeaders(List<BasicHeader> headers) {
		task.setHttpHeaders(headers);
		return this;
	}
	
	public HttpGetTaskBuilder setHttpHeaders(BasicHeader... headers) {
		task.setHttpHeaders(headers);
		return this;
	}
	
	/**
	 * An AsyncTask runs only once, so a second execute on the same builder throws
	 * IllegalStateException from the platform.
	 */
	public void execute(NameValuePair... nameValuePairs) {
		task.execute(nameValuePairs);
	}
	
	/**
	 * The list is copied into an array because the task takes its parameters as varargs.
	 */
	public void execute(List<NameValuePair> nameValuePairs) {
		task.execute(nameValuePairs.toArray(new NameValuePair[nameValuePairs.size()]));
	}
	
	public HttpGetTask create() {
		return task;
	}

}

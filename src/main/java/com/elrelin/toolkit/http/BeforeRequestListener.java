package com.elrelin.toolkit.http;

/**
 * 异步请求执行前通知接口
 */
public interface BeforeRequestListener {

    /**
     * 请求前
     * @param task
     */
	void beforeExecute(HttpRequestTask task);
	
}

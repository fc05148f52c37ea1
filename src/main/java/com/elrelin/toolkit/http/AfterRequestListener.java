package com.elrelin.toolkit.http;

/**
 * 异步请求执行后通知接口
 */
public interface AfterRequestListener {

    /**
     * 请求完成后
     * @param taskResult
     */
	void afterExecute(HttpTaskResult taskResult);
	
}

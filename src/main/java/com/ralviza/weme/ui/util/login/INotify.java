/*
 * Defines the status codes and the callback through which a login attempt's outcome and returned
 * user reach the caller.
 */
package com.ralviza.weme.ui.util.login;

import com.ralviza.weme.model.SimpleUser;

public interface INotify {
	/** 未知错误 */
	final static int Unknown_Error = 0;
	/** 尝试登陆失败  */
	final static int Try_Failed = 1;
	/** 尝试登陆成功  */
	final static int Try_Successful = 2;

	public void handleMessage(int error, SimpleUser user);
}

/*
 * Sends a login request either with name and password or with name and token, classifies the
 * parsed reply into an INotify status, and delivers it through an LNotify handler. A failed
 * attempt is retried recursively until the again counter runs out, and only a successful or final
 * outcome is posted as a message. Each parsed user is also stored in Env.DBData, whatever the
 * outcome.
 */
package com.ralviza.weme.ui.util.login;

import android.os.Bundle;
import android.os.Message;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTask;
import com.elrelin.toolkit.http.HttpPostTask;
import com.elrelin.toolkit.http.HttpRequestTask;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class ULogin {

	public static void tryLogin(final LocalUser tryUser, final TryType tryType, final LNotify notify) {
		// Defaults to a single attempt: with again 1, again - 1 is 0, so the first result is
		// always posted.
		tryLogin(tryUser, tryType, notify, 1);
	}

	/**
	 * 尝试登陆
	 * 
	 * @param tryUser
	 * @param tryType
	 * @param notify
	 */
	public static void tryLogin(final LocalUser tryUser, final TryType tryType, final LNotify notify, final int again) {
		// Returns without any notification when there is no user, name or password, so the handler
		// is not called in that case, even for the token path.
		if (tryUser == null || StringUtil.isNullOrEmpty(tryUser.getName()) || tryUser.passIsEmpty()) {
			return;
		}
		LogUtil.i(StringUtil.formatValueOfNum("正在尝试登陆 again:{0}...", again));
		HttpRequestTask task = null;
		BasicHeader[] headers = null;
		BasicNameValuePair[] params = null;
		if (tryType == TryType.usePass) {
			task = new HttpPostTask(Env.getServerUrl("api/P/UserLogin"));
			params = new BasicNameValuePair[] { new BasicNameValuePair("userName", tryUser.getName()),
					new BasicNameValuePair("pass", LocalUser.getPassword(tryUser, true)) };
		} else if (tryType == TryType.useToken) {
			task = new HttpGetTask(Env.getServerUrl("api/User/UserReLogin"));
			params = new BasicNameValuePair[] { new BasicNameValuePair("userName", tryUser.getName()),
					new BasicNameValuePair("token", tryUser.getToken()) };
		}

		if (task != null) {
			task.setHttpHeaders(headers);
			task.setAfterRequestListener(new AfterRequestListener() {

				@Override
				public void afterExecute(HttpTaskResult resultSet) {

					// 状态 2:登陆成功 1:登陆失败 0:本地错误
					int error;
					SimpleUser user = JsonHelper.getUser(resultSet.Result);
					Env.DBData.setSimpleUser(user);

					if (user == null) {
						LogUtil.e("user is null.");
					} else {
						LogUtil.i(user.toString());
					}

					// A missing user or a local request error counts as Unknown_Error, while a
					// name mismatch, an empty token or a token of "-1" counts as Try_Failed.
					if (user == null || HttpTaskUtil.isLocalError(resultSet)) {
						error = INotify.Unknown_Error;
					} else if (user == null || StringUtil.isNullOrEmpty(user.getUserName())
							|| !tryUser.getName().equals(user.getUserName()) || StringUtil.isNullOrEmpty(user.getUserToken())
							|| "-1".equals(user.getUserToken().trim())) {
						error = INotify.Try_Failed;
					} else {
						error = INotify.Try_Successful;
					}

					// Any status but success retries; for example, again 3 failing every time
					// posts only after the third request, as again goes 3, 2, 1 and 1 - 1 <= 0.
					if (error == INotify.Try_Successful || again - 1 <= 0) {
						Message message = new Message();
						Bundle data = new Bundle();
						data.putInt("data", error);
						data.putSerializable("SyncUser", user);
						message.setData(data);
						notify.sendMessage(message);
					} else {
						tryLogin(tryUser, tryType, notify, again - 1);
					}
				}
			});

			task.execute(params);
		} else {
			tryLogin(tryUser, tryType, notify, again - 1);
		}
	}

	public static enum TryType {
		useToken, usePass;
	}

}

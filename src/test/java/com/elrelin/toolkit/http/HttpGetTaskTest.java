/*
 * Runs HttpGetTask under the app's runner against two targets: a port just closed, giving a local
 * error, and the server Host starts. Listeners append to calls. The first two tests wait through
 * Host.await until two entries arrive; the third waits on the task and then idles the main looper.
 */
package com.elrelin.toolkit.http;

import android.os.Looper;

import com.ralviza.common.Env;
import com.ralviza.weme.Host;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class HttpGetTaskTest {
	private final List<Object> calls = new ArrayList<Object>();

	/**
	 * Binding port 0 picks a free port, and closing it at once leaves nothing listening, so the
	 * request fails at connect. The before listener records the task and the after listener
	 * records the result.
	 */
	private HttpGetTask closedPortTask() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		HttpGetTask task = new HttpGetTask("http://127.0.0.1:" + socket.getLocalPort() + "/api/P/UserLogin", 2000);
		task.setBeforeRequestListener(new BeforeRequestListener() {
			public void beforeExecute(HttpRequestTask t) {
				calls.add(t);
			}
		});
		task.setAfterRequestListener(new AfterRequestListener() {
			public void afterExecute(HttpTaskResult result) {
				calls.add(result);
			}
		});
		return task;
	}

	@Test
	public void closedPortGivesLocalErrorToTheListener() throws Exception {
		HttpGetTask task = closedPortTask();
		// The parameters are URL-encoded into the query in the order given: a space becomes "+",
		// "&" becomes %26, and the name is percent-encoded as UTF-8.
		task.execute(new BasicNameValuePair("userName", "138"), new BasicNameValuePair("pass", "a b&c"), new BasicNameValuePair("name", "张三"));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return calls.size() == 2;
			}
		});
		// The before listener gets the task itself, ahead of the after listener's result.
		assertSame(task, calls.get(0));
		HttpTaskResult result = (HttpTaskResult) calls.get(1);
		assertTrue(HttpTaskUtil.isLocalError(result));
		assertFalse(HttpTaskUtil.isSucceed(result));
		// A local error leaves Result as an empty string, not null.
		assertEquals("", result.Result);
		assertTrue(task.url.endsWith("/api/P/UserLogin?userName=138&pass=a+b%26c&name=%E5%BC%A0%E4%B8%89"));
	}

	@Test
	public void parametersFollowAQueryTheUrlHas() {
		// newUser registers a fresh phone on the server, so the login below can succeed.
		String phone = Host.newUser("abc123");
		// The URL already carries a query; a reply holding this user name shows the added pass
		// parameter reached the server along with it.
		new HttpGetTaskBuilder(Env.getServerUrl("api/P/UserLogin?userName=" + phone)).setAfterRequestListener(new AfterRequestListener() {
			public void afterExecute(HttpTaskResult result) {
				calls.add(result.Result);
				calls.add(HttpTaskUtil.isCompletion(result));
			}
		}).execute(new BasicNameValuePair("pass", "abc123"));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return calls.size() == 2;
			}
		});
		assertTrue(((String) calls.get(0)).contains("\"UserName\":\"" + phone + "\""));
		// A 200 with a body is a completed request.
		assertEquals(true, calls.get(1));
	}

	@Test
	public void cancelledTaskSkipsTheListener() throws Exception {
		HttpGetTask task = closedPortTask();
		// get() waits for the background work and idle() runs any posted delivery, so one entry
		// means the before listener ran and the after listener was skipped.
		task.cancel();
		task.execute(new NameValuePair[0]);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
		assertTrue(task.url.endsWith("/api/P/UserLogin"));
	}
}

package com.ralviza.weme;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralviza.common.Env;
import com.ralviza.weme.ui.widget.Toaster;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * What the tests and the start need of the host: the backend stand-in on the loopback address that
 * the weme.server setting names, waiting for the app's background work, and following its intents.
 */
public final class Host {
	private Host() {
	}

	/** Runs each test as one run of the app's process (see Process). */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected Class<? extends TestLifecycle> getTestLifecycleClass() {
			return Process.class;
		}
	}

	/**
	 * Robolectric destroys no activity and keeps the app's statics from test to test. At a test's end
	 * its activities are destroyed (they close their databases in onDestroy), as Android ends a task and
	 * then the process, with its StrictMode policy (BrowseActivity's kills the process for a database
	 * collected unclosed) and the statics that only one run of the app sets.
	 */
	public static class Process extends DefaultTestLifecycle {
		private final List<Activity> started = new ArrayList<Activity>();

		@Override
		public void prepareTest(Object test) {
			super.prepareTest(test);
			RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity activity, Bundle state) {
					started.add(activity);
				}

				public void onActivityStarted(Activity activity) {
				}

				public void onActivityResumed(Activity activity) {
				}

				public void onActivityPaused(Activity activity) {
				}

				public void onActivityStopped(Activity activity) {
				}

				public void onActivitySaveInstanceState(Activity activity, Bundle state) {
				}

				public void onActivityDestroyed(Activity activity) {
				}
			});
		}

		@Override
		public void afterTest(Method method) {
			for (Activity activity : started) {
				if (!activity.isDestroyed()) {
					InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
				}
			}
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
			System.gc();
			System.runFinalization();
			Env.isInShare = false;
			Env.preSina = false;
			try {
				Field shown = Toaster.class.getDeclaredField("isShow");
				shown.setAccessible(true);
				shown.set(null, false);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			super.afterTest(method);
		}
	}

	/** Starts stubs/server/WemeServer once per JVM on the port of weme.server; gives its handle. */
	public static synchronized Object server() {
		Object server = System.getProperties().get("weme.server.handle");
		if (server == null) {
			String address = System.getProperty("weme.server");
			int port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
			try {
				server = Class.forName("WemeServer").getMethod("start", int.class, String.class)
						.invoke(null, port, "stubs/server/seed.txt");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.getProperties().put("weme.server.handle", server);
		}
		return server;
	}

	/** The SMS code that the server's gateway stand-in last sent to this phone. */
	public static String code(String phone) {
		try {
			Object server = server();
			return (String) server.getClass().getMethod("lastCode", String.class).invoke(server, phone);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The server's access log: a line (method and address) per request. */
	@SuppressWarnings("unchecked")
	public static List<String> log() {
		try {
			Object server = server();
			return (List<String>) server.getClass().getMethod("log").invoke(server);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many lines of the server's log, after its first from, hold the text. */
	public static int logged(int from, String text) {
		List<String> log = log();
		int count = 0;
		for (String line : log.subList(from, log.size())) {
			if (line.contains(text)) {
				count++;
			}
		}
		return count;
	}

	/** Runs the action while the server's SMS gateway is down: code requests fail with a 500 error and no body. */
	public static void smsDown(Runnable action) {
		Object server = server();
		try {
			Field sent = server.getClass().getDeclaredField("codesSent");
			sent.setAccessible(true);
			Object codes = sent.get(server);
			sent.set(server, null);
			try {
				action.run();
			} finally {
				sent.set(server, codes);
			}
		} catch (IllegalAccessException | NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs up a new user on the server (as RegisterActivity does) and gives the phone number. */
	public static String newUser(String pass) {
		String phone = String.format("138%08d", (System.nanoTime() / 1000) % 100000000);
		ask("api/P/RegsUserByPhoneNum?phoneNum=" + phone);
		ask("api/P/RegUserByPhoneNum?phoneNum=" + phone + "&verifyCode=" + code(phone) + "&pass=" + pass);
		return phone;
	}

	/** Asks the server directly, as a second device would; gives its reply. */
	public static String ask(String path) {
		server();
		try {
			InputStream in = new URL("http://" + System.getProperty("weme.server") + "/" + path).openStream();
			String reply = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return reply;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A first launch as a user makes it: InitActivity's import, then the welcome screen's button; gives LoginActivity. */
	public static Activity firstLaunch() {
		server();
		Activity welcome = follow(Robolectric.buildActivity(com.ralviza.weme.ui.activity.InitActivity.class).setup().get());
		welcome.findViewById(R.id.btn_welcome_start).performClick();
		return follow(welcome);
	}

	/** Signs in after the first launch as a user does; gives the MainActivity it opens. */
	public static Activity signIn(String phone, String pass) {
		Activity login = firstLaunch();
		((TextView) login.findViewById(R.id.txt_login_name)).setText(phone);
		((TextView) login.findViewById(R.id.txt_login_pass)).setText(pass);
		login.findViewById(R.id.layout_login_sign).performClick();
		return follow(login);
	}

	/**
	 * Runs the main looper until done holds (the app's requests answer on other threads); its clock
	 * moves on with the real one, so delayed posts come due.
	 */
	public static void await(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
				if (done.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the app's background tasks queued so far have run (they run one at a time), and delivers their results. */
	public static void drain() {
		FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		try {
			done.get(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that this one starts, and starts it as Android would. */
	public static Activity follow(final Activity from) {
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		return start(next[0]);
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps tab index of the main screen's tab bar. */
	public static void tab(Activity main, int index) {
		((ViewGroup) main.findViewById(R.id.nbar_main_radios)).getChildAt(index).performClick();
	}

	/** Waits for the app's Toaster, gives its text and taps it away, as a user may. */
	public static String toaster() {
		final View[] toaster = new View[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
				for (View view : windows.getViews()) {
					if (view.findViewById(R.id.toaster_content) != null) {
						toaster[0] = view;
					}
				}
				return toaster[0] != null;
			}
		});
		String text = ((TextView) toaster[0].findViewById(R.id.toaster_content)).getText().toString().trim();
		toaster[0].performClick();
		return text;
	}

	/** The texts a user sees on the screen, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

/*
 * Robolectric tests of gesture passwords: setting, switching off, changing and checking them on
 * launch. draw turns a list of grid cells into a touch down, moves and an up on the lock view, so
 * each pattern is a short int array. setGesture draws twice and confirms, and account and
 * gestureScreen walk from sign-in to the screen that sets a gesture. phone is set by account and
 * read by stored, so a test must call account or create before stored.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.ui.util.GestureUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.Arrays;
import java.util.concurrent.Callable;
import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class GestureTest {
	/**
	 * A is 0, 1, 2, 5: the top row, then row 1, column 2; B uses five cells.
	 */
	private static final int[] A = { 0, 1, 2, 5 }, B = { 6, 3, 0, 4, 8 };
	/**
	 * Set by account, read by stored.
	 */
	private String phone;

	/** Draws with a finger on the screen's lock grid (cell = row * 3 + column): down on the first cell, over the others, up on the last. */
	private static void draw(Activity screen, int... cells) {
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// The lock view's id depends on the screen: VerifyActivity or GestureActivity.
		View lock = screen.findViewById(screen instanceof VerifyActivity ? R.id.lock_verify_core : R.id.lock_gesture_core);
		// The cell side comes from the shorter side, keeping the 3 by 3 grid square and centred.
		float size = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		// Sends cells.length + 1 events: the extra last one is the up, on the last cell again.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			// For a 300 by 400 view the side is 100 and the y margin 50, so cell 5 is touched at x
			// 250, y 200.
			lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (lock.getWidth() - 3 * size) / 2 + size * (cell % 3 + 0.5f),
					(lock.getHeight() - 3 * size) / 2 + size * (cell / 3 + 0.5f), 0));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A tap as a user can make it: only on an enabled view. */
	private static void click(Activity screen, int id) {
		// Fails if the view is disabled, since a user could not tap it.
		assertTrue(screen.findViewById(id).isEnabled());
		screen.findViewById(id).performClick();
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message must match before the positive button is pressed.
		assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Draws the pattern twice on GestureActivity and confirms, as setting a gesture takes. */
	private static void setGesture(final Activity gesture, int[] cells, String done) {
		draw(gesture, cells);
		click(gesture, R.id.btn_gesture_next);
		draw(gesture, cells);
		click(gesture, R.id.btn_gesture_next);
		// Confirming the message lets the screen finish, which the wait below checks.
		confirm(done);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return gesture.isFinishing();
			}
		});
	}

	/** A new user, signed in, opens the account screen from the settings tab. */
	private Activity account() {
		// Each call makes a new user.
		phone = Host.newUser("abc123");
		final Activity main = Host.signIn(phone, "abc123");
		Host.tab(main, 2);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.layout_settings_account) != null;
			}
		});
		click(main, R.id.layout_settings_account);
		return Host.follow(main);
	}

	/** From the account screen, with no gesture yet: CreateActivity, then GestureActivity. */
	private static Activity gestureScreen(Activity account) {
		click(account, R.id.layout_account_gesture);
		Activity create = Host.follow(account);
		click(create, R.id.btn_create_gesture);
		Activity gesture = Host.follow(create);
		// CreateActivity finishes once GestureActivity opens.
		assertTrue(create.isFinishing());
		assertTrue(Host.texts(gesture).contains("设置手势密码"));
		return gesture;
	}

	private Activity create(int[] cells) {
		Activity account = account();
		setGesture(gestureScreen(account), cells, "设置成功！");
		// The pattern is stored in Arrays.toString form, e.g. "[0, 1, 2, 5]".
		assertEquals(Arrays.toString(cells), stored());
		return account;
	}

	private static Activity launch() {
		// A fresh start from InitActivity, followed until it has routed.
		return Host.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
	}

	private static boolean gestureOn() {
		// With no value saved the gesture counts as on.
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getBoolean("settings.gesture.enable", true);
	}

	private String stored() {
		// Reads the stored gesture of phone's user from the database.
		return new GestureUtil(new DBManager(RuntimeEnvironment.getApplication()), phone).getGesture();
	}

	@Test
	public void createSwitchOffAndModify() {
		Activity account = create(A);
		// Resumes the account screen by hand, as returning to it would; after that the gesture row
		// opens the manager screen instead of CreateActivity.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
		click(account, R.id.layout_account_gesture);
		Activity manager = Host.follow(account);
		CheckBox on = (CheckBox) manager.findViewById(R.id.cbx_manager_core);
		View modify = manager.findViewById(R.id.layout_manger_modify);
		assertTrue(on.isChecked() && modify.isShown());
		click(manager, R.id.layout_gesture_manager);
		// Switching off unchecks the box, hides modify, saves false, and a launch goes straight to
		// MainActivity.
		assertFalse(on.isChecked() || modify.isShown() || gestureOn());
		assertTrue(launch() instanceof MainActivity);
		click(manager, R.id.layout_gesture_manager);
		assertTrue(on.isChecked() && modify.isShown() && gestureOn());

		click(manager, R.id.btn_manager_modify);
		Activity verify = Host.follow(manager);
		// When changing a gesture, the forget link is hidden.
		assertFalse(verify.findViewById(R.id.txt_verify_forget).isShown());
		draw(verify, A);
		Activity gesture = Host.follow(verify);
		assertTrue(Host.texts(gesture).contains("修改手势密码"));
		setGesture(gesture, B, "修改成功！");
		assertEquals(Arrays.toString(B), stored());
	}

	@Test
	public void launchAsksForGestureThenSignsIn() {
		create(A);
		Activity verify = launch();
		assertTrue(verify.findViewById(R.id.txt_verify_forget).isShown());
		// Three cells are too few; at least four are needed.
		draw(verify, 0, 1, 2);
		assertEquals("至少连接4个点，请重试", text(verify, R.id.txt_verify_prompt));
		draw(verify, B);
		assertEquals("手势密码错误，请重新绘制", text(verify, R.id.txt_verify_prompt));
		draw(verify, A);
		assertEquals("手势密码正确", text(verify, R.id.txt_verify_prompt));
		assertTrue(Host.follow(verify) instanceof MainActivity);
	}

	@Test
	public void failedSignInAndForgottenGestureGoToLogin() throws Exception {
		create(A);
		String token = new JSONObject(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123")).getString("UserToken");
		// The password is changed on the server, so the app's saved sign-in fails even though the
		// gesture is right.
		assertEquals("true", Host.ask("api/User/ChangePass?token=" + token + "&oldPass=abc123&newPass=xyz789"));
		Activity verify = launch();
		draw(verify, A);
		assertTrue(Host.follow(verify) instanceof LoginActivity);
		assertEquals("用户认证失败，无法重新登录！", ShadowToast.getTextOfLatestToast());

		verify = launch();
		click(verify, R.id.txt_verify_forget);
		confirm("将会清除手势密码？");
		assertTrue(Host.follow(verify) instanceof LoginActivity);
		// Forgetting clears the stored gesture to "", and the next launch goes to login.
		assertEquals("", stored());
		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void setupRefusesShortAndMismatchedDrawings() {
		Activity gesture = gestureScreen(account());
		// Too short: the next button stays disabled.
		draw(gesture, 0, 1, 2);
		assertEquals("至少连接4个点，请重试", text(gesture, R.id.txt_gesture_prompt));
		assertFalse(gesture.findViewById(R.id.btn_gesture_next).isEnabled());
		draw(gesture, A);
		assertEquals("图案已记录", text(gesture, R.id.txt_gesture_prompt));
		// A new drawing replaces the recorded one before next is pressed.
		draw(gesture, B);
		assertEquals("图案已记录", text(gesture, R.id.txt_gesture_prompt));
		click(gesture, R.id.btn_gesture_retry);
		assertEquals("绘制解锁图案", text(gesture, R.id.txt_gesture_prompt));
		assertFalse(gesture.findViewById(R.id.btn_gesture_next).isEnabled());

		draw(gesture, B);
		click(gesture, R.id.btn_gesture_next);
		assertEquals("请再次绘制图案进行确认", text(gesture, R.id.txt_gesture_prompt));
		draw(gesture, A);
		// A different second drawing is refused and next stays disabled.
		assertEquals("与上次绘制的图案不一致，请重试", text(gesture, R.id.txt_gesture_prompt));
		assertFalse(gesture.findViewById(R.id.btn_gesture_next).isEnabled());
		draw(gesture, B);
		assertEquals("您的新解锁图案", text(gesture, R.id.txt_gesture_prompt));
		// Once the patterns match, retry becomes cancel; cancelling finishes and stores nothing,
		// so stored stays null, not "".
		assertEquals("取消", text(gesture, R.id.btn_gesture_retry));
		click(gesture, R.id.btn_gesture_retry);
		assertTrue(gesture.isFinishing());
		assertNull(stored());
	}
}

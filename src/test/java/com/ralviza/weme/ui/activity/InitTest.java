/*
 * Checks what InitActivity does at launch, against the server that Host starts before each test.
 * On a first run it imports the dictionaries, shows its progress bar and opens the welcome screen,
 * which leads to login. Later launches skip the welcome screen and go straight to login. A stored
 * user is signed in again, sent to gesture verification, or sent back to login, depending on what
 * the server answers. Each launch() call builds a new InitActivity over the database that earlier
 * steps left, so consecutive calls act like restarts of the app.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.widget.ProgressBar;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.ui.util.GestureUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class InitTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts with the server that Host provides.
		Host.server();
	}

	@Test
	public void firstRunImportsAndWelcomesOnce() {
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Activity welcome = Host.follow(init);
		assertTrue(welcome instanceof WelcomeActivity);
		// The first import leaves 19 dictionary entries in the local database.
		assertEquals(19, new DBManager(init).getLocalDicts().size());
		ProgressBar bar = (ProgressBar) init.findViewById(R.id.bar_init_progress);
		assertTrue(bar.isShown() && bar.getProgress() > 0);
		assertTrue(Host.follow(Screens.tap(welcome, R.id.btn_welcome_start)) instanceof LoginActivity);
		// The second build reuses the database from the first one, so the welcome screen is
		// skipped and the first-run text stays hidden.
		init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertTrue(Host.follow(init) instanceof LoginActivity);
		assertFalse(init.findViewById(R.id.txt_init_first).isShown());
	}

	@Test
	public void signedInLaunchSignsInByPasswordOrAsksForTheGesture() {
		String phone = Host.newUser("abc123");
		Activity main = Host.signIn(phone, "abc123");
		assertTrue(launch() instanceof MainActivity);
		assertEquals("true", Host.ask("api/User/GetUserTokenCheck?token=" + new DBManager(main).getLocalUser().getToken()));
		// With a gesture saved for this phone, the same launch now goes to gesture verification
		// instead of main.
		new GestureUtil(new DBManager(main), phone).saveGesture("[0, 1, 2, 5]");
		assertTrue(launch() instanceof VerifyActivity);
	}

	@Test
	public void storedPasswordChangedElsewhereGoesToLogin() {
		String phone = Host.newUser("abc123");
		Host.signIn(phone, "abc123");
		String login = Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123");
		// The regex pulls the UserToken value out of the login reply; this login happens on the
		// server only, not in the app.
		String token = login.replaceAll(".*\"UserToken\":\"(\\w+)\".*", "$1");
		// The password changes on the server only, so the password stored on the device no longer
		// works and the next launch's sign-in is refused.
		assertEquals("true", Host.ask("api/User/ChangePass?token=" + token + "&oldPass=abc123&newPass=xyz789"));
		assertTrue(launch() instanceof LoginActivity);
		assertEquals("用户认证失败，无法重新登录！", ShadowToast.getTextOfLatestToast());
	}

	static Activity launch() {
		return Host.follow(Robolectric.buildActivity(InitActivity.class).setup().get());
	}
}

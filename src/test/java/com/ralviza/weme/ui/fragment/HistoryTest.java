/*
 * Checks the history tab. Forwards recorded for a user are listed with their points, and a money
 * label totals them. A pull-down on the list reloads the rows and the balance, both in the cached
 * user and in the local database user.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.BrowseTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class HistoryTest {
	@Test
	public void forwardsWithPointsAndBalancePullReloadsUser() {
		String phone = Host.newUser("abc123");
		BrowseTest.forward(phone, 1, 2);
		Activity main = Host.signIn(phone, "abc123");
		Host.tab(main, 1);
		ListView list = main.findViewById(R.id.lv_history_history);
		await(list, 1, "5.00");
		// Position 0 is the list's header, so the first forward is at position 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Spring garden show", text(row, R.id.history_title));
		assertEquals("5.00", text(row, R.id.history_point));
		assertEquals("1", text(row, R.id.history_count));

		String token = CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
		// A second forward made straight on the server; the list only shows it after a reload.
		assertEquals("true", Host.ask("api/User/UserForwardArticle?type=0&articleID=2&token=" + token));
		long t = SystemClock.uptimeMillis();
		// A drag of 290 px downward from near the top is the pull that reloads the list.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300, 0));
		// The total goes from 5.00 to 6.50, so the second forward is worth 1.50.
		await(list, 2, "6.50");
		assertEquals(6.5, CacheUtil.getCache("SyncUser", SimpleUser.class).getTotalBalance(), 0.001);
		DBManager db = new DBManager(main);
		// The balance is stored locally as well; the database is closed when the check is done.
		assertEquals(6.5, db.getLocalUser(phone).getBalance(), 0.001);
		db.Close();
	}

	/**
	 * The count includes the header row, hence rows + 1. The money label is found through the
	 * list's parent because it lies outside the list.
	 */
	private static void await(final ListView list, final int rows, final String money) {
		final TextView total = (TextView) ((View) list.getParent()).findViewById(R.id.txt_history_money);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows + 1 && total.getText().toString().equals(money);
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

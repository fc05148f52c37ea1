/*
 * Exercises the home feed. Rows must match the server's GetArticleInfo answer, and a pull-down
 * must refresh a row's points left after a share made on the server. The feed must survive a trip
 * to another tab, and a tap must open the article's page. A late image must not land in a row
 * already rebound to another article. Touches go through the window's decor view, so the pager and
 * the list get them as screen input; child 0 of the list is the pull header, so feed item i is
 * child i + 1.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.ArticleAdapter;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;
import me.maxwin.view.XListView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import java.util.concurrent.Callable;
import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class HomeTest {
	/** A finger on the window, as the screen gets it: down in the middle of view, four moves down by dy in all, up. */
	private static void touch(Activity activity, View view, int dy) {
		// Worked example for dy = 100: down at the view's centre, moves at +25, +50, +75 and +100,
		// then up at +100, 20 ms apart. With dy = 0 the moves are skipped, leaving a tap.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (dy != 0 || action != MotionEvent.ACTION_MOVE) {
				activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y + dy * Math.min(i, 4) / 4f, 0));
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String articles(String token) {
		return Host.ask("api/User/GetArticleInfo?token=" + token);
	}

	@Test
	public void feedFromServerPullToRefreshAndTapOpensArticle() throws Exception {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		final XListView list = (XListView) main.findViewById(R.id.xlv_home_article);
		String token = CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
		JSONArray feed = new JSONArray(articles(token));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 2;
			}
		});
		// Child 0 is the header, hence feed item i - 1.
		for (int i = 1; i < list.getChildCount(); i++) {
			assertEquals(feed.getJSONObject(i - 1).getString("Title"), text(list.getChildAt(i), R.id.article_title));
		}

		// A share made elsewhere lowers the second article's points left; pulling the list down shows it.
		assertEquals("true", Host.ask("api/User/UserForwardArticle?token=" + token + "&type=1&articleID=" + feed.getJSONObject(1).getInt("ArticleID")));
		// Formatted with two decimals, as the row shows points.
		final String left = String.format("%.2f", new JSONArray(articles(token)).getJSONObject(1).getDouble("Point"));
		// Before the pull the row still holds the old value.
		assertNotEquals(left, text(list.getChildAt(2), R.id.article_surplus));
		touch(main, list.getChildAt(1), 100);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// A header height of at most 1 means it has collapsed and the refresh is over.
				return text(list.getChildAt(2), R.id.article_surplus).equals(left) && list.getChildAt(0).getHeight() <= 1;
			}
		});

		// 我的, two pages away, and back to 首页: the feed still lists the server's articles.
		Host.tab(main, 3);
		Host.tab(main, 0);
		// Looked up again after returning to the tab instead of reusing the earlier reference.
		final XListView shown = (XListView) main.findViewById(R.id.xlv_home_article);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getChildCount() > 2;
			}
		});
		assertEquals(feed.getJSONObject(0).getString("Title"), text(shown.getChildAt(1), R.id.article_title));

		// A tap on the first row, through the main pager, opens its article's page.
		touch(main, list.getChildAt(1), 0);
		Activity browse = Host.follow(main);
		String page = "home/ViewArticle?articleID=" + feed.getJSONObject(0).getInt("ArticleID");
		// The browser loads the article page's server URL, and that page mentions the article's
		// title.
		assertEquals(Env.getServerUrl(page), Shadows.shadowOf((WebView) browse.findViewById(R.id.wb_browse_content)).getLastLoadedUrl());
		assertTrue(Host.ask(page).contains(feed.getJSONObject(0).getString("Title")));
	}

	@Test
	public void lateImageLeavesAReusedRowAlone() {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		final XListView list = (XListView) main.findViewById(R.id.xlv_home_article);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 3;
			}
		});
		Host.drain();
		ArticleAdapter adapter = (ArticleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Removing the second article's cached image and the loaded image map makes that image
		// come from the server again.
		CacheUtil.remove(Env.getServerUrl(((SimpleArticle) adapter.getItem(1)).getImage()));
		Env.images.clear();
		// The server is slow for the second article's image; the first one's comes from the cache after the row moved on.
		synchronized (Host.server()) {
			// The row built for position 0 is rebound to position 1, as a list reuses a row that
			// scrolled away.
			View row = adapter.getView(0, null, list);
			adapter.getView(1, row, list);
			ImageView icon = row.findViewById(R.id.article_icon);
			Drawable shown = icon.getDrawable();
			Host.await(new Callable<Boolean>() {
				public Boolean call() {
					// Env.images gains key 0 once the first article's image arrives.
					return Env.images.containsKey(0);
				}
			});
			// The icon keeps the drawable it had after the rebind.
			assertSame(shown, icon.getDrawable());
		}
	}
}

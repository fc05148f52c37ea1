/*
 * Drives the share screen, started straight with an article in its "data" extra: the message comes
 * prefilled from the title, a label counts characters left, send hands the text to Weibo through
 * an Intent, and cancel finishes with RESULT_CANCELED. Without an article the screen shows an
 * error dialog and finishes once it is dismissed.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleArticle;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class ShareTest {
	@Test
	public void titlePrefilledCountedAndSent() throws Exception {
		BrowseTest.install(false, false, true);
		SimpleArticle article = new SimpleArticle();
		article.setTitle("Spring garden show");
		Activity share = start(article);
		EditText message = share.findViewById(R.id.txt_share_message);
		TextView left = share.findViewById(R.id.txt_share_number);
		// The title is wrapped in 【】 to make the starting message.
		assertEquals("【Spring garden show】", message.getText().toString());
		// The label reads 100 before any edit; appending the six characters of " today" brings it
		// to 94, one per character.
		assertEquals("100", left.getText().toString());
		message.append(" today");
		assertEquals("94", left.getText().toString());

		share.findViewById(R.id.btn_share_send).performClick();
		// The send button starts an activity aimed at the Weibo package, and the message text
		// travels in its EXTRA_TEXT.
		Intent weibo = shadowOf(share).getNextStartedActivity();
		assertEquals(IWeiboShareAPI.WEIBO_PACKAGE, weibo.getPackage());
		assertEquals("【Spring garden show】 today", weibo.getStringExtra(IWeiboShareAPI.EXTRA_TEXT));
		share.findViewById(R.id.btn_share_cancel).performClick();
		// Cancel sets RESULT_CANCELED and finishes, even after a send.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}

	@Test
	public void withoutArticleParametersAreWrong() {
		Activity share = start(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null article gives this parameter error message.
		assertEquals("参数不正确！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The finish after the dialog's button is posted to the main looper, so it only happens
		// once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(share.isFinishing());
	}

	/** Nothing in the app starts ShareActivity: it is started with the extra it reads. */
	private static Activity start(SimpleArticle article) {
		// The cast picks putExtra(String, Serializable), which a plain null argument could not
		// resolve to a single overload.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("data", (Serializable) article));
	}
}

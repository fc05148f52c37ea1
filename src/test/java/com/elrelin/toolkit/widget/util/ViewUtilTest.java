/*
 * Checks ViewUtil.removeView on a layout with four children, first removing named children and
 * then removing all.
 */
package com.elrelin.toolkit.widget.util;

import android.view.View;
import android.widget.LinearLayout;

import com.ralviza.weme.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class ViewUtilTest {
	@Test
	public void removeViewTakesEachChildAskedFor() {
		LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
		View[] children = new View[4];
		for (int i = 0; i < children.length; i++) {
			root.addView(children[i] = new View(root.getContext()));
		}
		ViewUtil.removeView(root, children[0], children[1]);
		// With the first two removed, the third child now sits at index 0.
		assertEquals(2, root.getChildCount());
		assertSame(children[2], root.getChildAt(0));
		// With no views named, every child is removed.
		ViewUtil.removeView(root);
		assertEquals(0, root.getChildCount());
	}
}

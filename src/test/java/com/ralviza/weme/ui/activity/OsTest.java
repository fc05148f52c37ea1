/*
 * Checks that OsActivity lists the device model and Android release. Both are set through
 * ShadowBuild so the expected texts are fixed.
 */
package com.ralviza.weme.ui.activity;

import com.ralviza.weme.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(Host.Runner.class)
public class OsTest {
	@Test
	public void showsModelAndRelease() {
		ShadowBuild.setModel("Pixel Test");
		ShadowBuild.setVersionRelease("15");
		// The screen's texts must be exactly these two entries, in this order.
		assertEquals(Arrays.asList("手机型号: Pixel Test", "手机版本: 15"),
				Host.texts(Robolectric.buildActivity(OsActivity.class).setup().get()));
	}
}

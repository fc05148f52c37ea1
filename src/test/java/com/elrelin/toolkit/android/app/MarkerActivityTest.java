/*
 * Checks that MarkerActivity takes a class-level ViewMarker as the layout to set and field-level
 * ViewMarker as view ids to bind. Fields are bound after afterCreateView returns and before
 * initialization runs. A class without the marker fails at create.
 */
package com.elrelin.toolkit.android.app;

import android.widget.Button;

import com.ralviza.weme.R;

import org.junit.Test;
import com.ralviza.weme.Host;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class MarkerActivityTest {
	@ViewMarker(R.layout.ac_welcome)
	public static class Marked extends MarkerActivity {
		@ViewMarker(R.id.btn_welcome_start)
		private Button start;
		/**
		 * This id is not in ac_welcome, so binding leaves the field null, as asserted below, with
		 * no error.
		 */
		@ViewMarker(R.id.btn_dialog_confirm)
		Button absent;
		boolean boundBefore, boundAtInit;

		@Override
		protected void afterCreateView() {
			// The test expects false here: the marked field is still null at this point.
			boundBefore = start != null;
		}

		@Override
		protected void initialization() {
			boundAtInit = start == findViewById(R.id.btn_welcome_start);
		}
	}

	public static class Unmarked extends MarkerActivity {
	}

	@Test
	public void setsTheLayoutAndBindsMarkedFields() {
		Marked a = Robolectric.buildActivity(Marked.class).setup().get();
		assertNotNull(a.findViewById(R.id.btn_welcome_start));
		assertEquals("立即体验", a.start.getText().toString());
		assertFalse(a.boundBefore);
		assertTrue(a.boundAtInit);
		assertNull(a.absent);
	}

	@Test
	public void refusesAClassWithoutMarker() {
		try {
			// create() alone reaches the marker check; the exact message is part of what is
			// tested.
			Robolectric.buildActivity(Unmarked.class).create();
			fail();
		} catch (RuntimeException e) {
			assertEquals("ViewMarker Annotation Not Found", e.getMessage());
		}
	}
}

/*
 * Pins down StringUtil: printf-style formatting with fallbacks, number and date rendering,
 * null-aware equals, indexed and named placeholders, and concat and splice. A null or empty
 * placeholder format and a rejected null argument both throw NullPointerException, with a message
 * naming the argument.
 */
package com.elrelin.toolkit.extent.util;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.*;

public class StringUtilTest {
	@Test
	public void formatFallsBackToPlainValue() {
		assertEquals("http://h/a", StringUtil.format("http://%s/%s", "h", "a"));
		// A null or empty format gives the value's plain string; null args leave the format as
		// written.
		assertEquals("5", StringUtil.format(null, 5));
		assertEquals("5", StringUtil.format("", 5));
		assertEquals("a%s", StringUtil.format("a%s", (Object[]) null));
		assertEquals("-7", StringUtil.valueOf(-7));
		assertEquals("007", StringUtil.valueOf(7L, "%03d"));
		assertEquals("1.5", StringUtil.valueOf(1.5f));
		assertEquals("0.25", StringUtil.valueOf(0.25));
		Calendar c = new GregorianCalendar(2015, Calendar.MARCH, 4, 17, 6, 7);
		// The default date pattern puts two spaces between date and time and uses the 24-hour
		// clock; with "hh", 17:06 gives 05.
		assertEquals("2015-03-04  17:06:07", StringUtil.valueOf(c.getTime()));
		assertEquals("04/03 05", StringUtil.valueOf(c.getTime(), "dd/MM hh"));
	}

	@Test
	public void equalsTakesNullAndEmptyOnEitherSide() {
		assertTrue(StringUtil.equals(null, null));
		assertTrue(StringUtil.equals("", ""));
		assertFalse(StringUtil.equals(null, ""));
		assertFalse(StringUtil.equals("", null));
		assertFalse(StringUtil.equals("a", null));
	}

	@Test
	public void placeholdersByIndexAndByName() {
		// {0} fills both of its places; {1} has no argument in the next call, so it stays as
		// written.
		assertEquals("a-2-a", StringUtil.formatValueOfNum("{0}-{1}-{0}", "a", 2));
		assertEquals("again:{1}", StringUtil.formatValueOfNum("again:{1}", true));
		// Each named placeholder takes the value of the pair with the same name, at every
		// occurrence.
		assertEquals("home/R?articleID=9&u=x&id=9", StringUtil.formatValueOfKey("home/R?articleID={articleID}&u={u}&id={articleID}",
				new BasicNameValuePair("articleID", "9"), new BasicNameValuePair("u", "x")));
		// Both null and empty formats throw, with the message "format".
		for (String format : new String[] {null, ""}) {
			try {
				StringUtil.formatValueOfNum(format, 1);
				fail();
			} catch (NullPointerException e) {
				assertEquals("format", e.getMessage());
			}
			try {
				StringUtil.formatValueOfKey(format);
				fail();
			} catch (NullPointerException e) {
				assertEquals("format", e.getMessage());
			}
		}
	}

	@Test
	public void concatAndSplice() {
		assertEquals("1.1", StringUtil.concat(1, ".", 1));
		assertEquals("ab", StringUtil.concat("a", "b"));
		// With three pieces, a null is written as "null", while the two-argument concat checked
		// below rejects null.
		assertEquals("\nnull\n", StringUtil.concat("\n", null, "\n"));
		assertEquals("a, 2, b", StringUtil.splice(", ", "a", 2, "b"));
		assertEquals("a", StringUtil.splice(",", "a"));
		assertEquals("", StringUtil.splice(","));
		// assertNpe expects concat(a, b) to name the null argument: arg1 for the first, arg2 for
		// the second.
		assertNpe(null, "x", "arg1");
		assertNpe("x", null, "arg2");
		try {
			// splice counts the values after the separator from zero, so a null second value is
			// reported as arg1.
			StringUtil.splice(",", "a", null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("arg1", e.getMessage());
		}
	}

	private static void assertNpe(Object a, Object b, String name) {
		try {
			StringUtil.concat(a, b);
			fail();
		} catch (NullPointerException e) {
			assertEquals(name, e.getMessage());
		}
	}
}

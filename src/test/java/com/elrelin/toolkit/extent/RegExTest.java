/*
 * Table-driven checks of the three RegEx validators, with null and empty input rejected by each.
 */
package com.elrelin.toolkit.extent;

import org.junit.Test;

import static org.junit.Assert.*;

public class RegExTest {
	@Test
	public void mobilePasswordAndEmailRules() {
		for (String ok : new String[] { "13012345678", "19987654321" }) {
			assertTrue(ok, RegEx.checkMobile(ok));
		}
		// Rejected: wrong second digit, 10 or 12 digits, a leading 2, a letter, a country prefix
		// and a leading space.
		for (String bad : new String[] { null, "", "12012345678", "1301234567", "130123456789", "23012345678", "1301234567a", "+8613012345678", " 13012345678" }) {
			assertFalse(bad, RegEx.checkMobile(bad));
		}
		for (String ok : new String[] { "abc123", "A!b@c#~", "123456789012345" }) {
			assertTrue(ok, RegEx.checkPass(ok));
		}
		// Six characters is the shortest accepted and fifteen the longest; a space or non-ASCII
		// characters fail.
		for (String bad : new String[] { null, "", "abc12", "1234567890123456", "abc 123", "密码密码密码" }) {
			assertFalse(bad, RegEx.checkPass(bad));
		}
		for (String ok : new String[] { "a@b.cn", "first.last+tag@mail-host.example.com" }) {
			assertTrue(ok, RegEx.checkEmail(ok));
		}
		// The domain needs a dot, no empty label and no trailing dot.
		for (String bad : new String[] { null, "", "a@b", "@b.cn", "a b@c.cn", "a@b..cn", "a@b.cn." }) {
			assertFalse(bad, RegEx.checkEmail(bad));
		}
	}
}

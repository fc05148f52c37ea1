/*
 * Pins down the defaulting, two-way choice and membership helpers of Values.
 */
package com.elrelin.toolkit.extent;

import org.junit.Test;

import static org.junit.Assert.*;

public class ValuesTest {
	@Test
	public void defaultsReplaceOnlyNullOrTheTarget() {
		assertEquals("d", Values.defValue(null, "d"));
		assertEquals("v", Values.defValue("v", "d"));
		// The three-argument form replaces the value only when it equals the target ("" here),
		// otherwise keeps it.
		assertEquals("d", Values.defValue("", "", "d"));
		assertEquals("v", Values.defValue("v", "", "d"));
		assertEquals("男", Values.calculate(true, "男", "女"));
		assertEquals("女", Values.calculate(false, "男", "女"));
	}

	@Test
	public void inFindsTheValueAmongTheCompares() {
		Object a = new Object();
		assertTrue(Values.in(a, "x", a));
		assertFalse(Values.in(a, "x", new Object()));
		assertFalse(Values.in(a));
		// A null value matches a null among the compares; with no compares the result is false.
		assertTrue(Values.in(null, "x", null));
	}
}

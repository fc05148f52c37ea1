/*
 * Checks the Enumerable helpers on a fixed list of five integers with one negative: counting and
 * filtering by a predicate, typed sums, and visiting each item in order.
 */
package com.elrelin.toolkit.linq;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class EnumerableTest {
	/**
	 * These sum to 12, and four of them are positive; the expected values below derive from this.
	 */
	private final List<Integer> nums = Arrays.asList(3, -1, 4, 1, 5);

	private static Func<Integer, Boolean> positive() {
		return new Func<Integer, Boolean>() {
			public Boolean func(Integer n) {
				return n > 0;
			}
		};
	}

	@Test
	public void countAndWhereFilterInOrder() {
		assertEquals(4, Enumerable.count(nums, positive()));
		// count over an empty list is 0.
		assertEquals(0, Enumerable.count(Collections.<Integer>emptyList(), positive()));
		List<Integer> kept = Enumerable.where(nums, positive());
		assertEquals(Arrays.asList(3, 4, 1, 5), kept);
		// where returns a new list in source order and leaves the source unchanged.
		assertNotSame(nums, kept);
		assertEquals(Arrays.asList(3, -1, 4, 1, 5), nums);
	}

	@Test
	public void sumsPerType() {
		assertEquals(12, Enumerable.sumInteger(nums, new Func<Integer, Integer>() {
			public Integer func(Integer n) {
				return n;
			}
		}));
		// Adding Integer.MAX_VALUE to each item would overflow an int; the exact total of 12 + 5 *
		// MAX_VALUE shows a long accumulator is used.
		assertEquals(12L + 5 * (long) Integer.MAX_VALUE, Enumerable.sumLong(nums, new Func<Integer, Long>() {
			public Long func(Integer n) {
				return n + (long) Integer.MAX_VALUE;
			}
		}));
		// Halves sum to 12 / 2 = 6 exactly in float; tenths are compared within 1e-9 because they
		// are not exact in binary.
		assertEquals(6f, Enumerable.sumFloat(nums, new Func<Integer, Float>() {
			public Float func(Integer n) {
				return n / 2f;
			}
		}), 0f);
		assertEquals(1.2, Enumerable.sumDouble(nums, new Func<Integer, Double>() {
			public Double func(Integer n) {
				return n / 10.0;
			}
		}), 1e-9);
	}

	@Test
	public void selectAndForEachVisitEachInOrderAndGiveTheSameList() {
		final List<Integer> seen = new ArrayList<Integer>();
		// select and ForEach both return the list passed in, and the order in seen shows that
		// select finishes its pass before ForEach begins.
		assertSame(nums, Enumerable.select(nums, new Func<Integer, Void>() {
			public Void func(Integer n) {
				seen.add(n);
				return null;
			}
		}));
		assertSame(nums, Enumerable.ForEach(nums, new Action<Integer>() {
			public void action(Integer n) {
				seen.add(-n);
			}
		}));
		assertEquals(Arrays.asList(3, -1, 4, 1, 5, -3, 1, -4, -1, -5), seen);
	}
}

/*
 * Exercises Cache as one static map shared by every test, so each test begins by clearing it. It
 * covers put returning the previous value, null keys and values, bulk adds, and the key, entry and
 * value views that write through.
 */
package com.elrelin.toolkit.cache;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class CacheTest {
	@Before
	public void empty() {
		Cache.clear();
	}

	@Test
	public void storesReplacesAndRemoves() {
		assertTrue(Cache.isEmpty());
		// addCache returns the previous value: null on the first insert, then "a" when "b"
		// replaces it.
		assertNull(Cache.addCache("k", "a"));
		assertEquals("a", Cache.addCache("k", "b"));
		assertEquals("b", Cache.getCache("k"));
		String typed = Cache.getCacheTry("k");
		assertEquals("b", typed);
		assertNull(Cache.getCache("none"));
		assertNull(Cache.<String>getCacheTry("none"));
		// Both a null key and a null value are stored; getCache cannot tell a null value from an
		// absent key, but containsKey can.
		Cache.addCache(null, 7);
		Cache.addCache("n", null);
		assertEquals(7, Cache.getCache(null));
		assertTrue(Cache.containsKey("n"));
		assertNull(Cache.getCache("n"));
		assertTrue(Cache.containsValue(7));
		// Three entries now, "k", null and "n"; removing the null key gives 7 the first time and
		// null the second.
		assertEquals(3, Cache.size());
		assertEquals(7, Cache.remove(null));
		assertNull(Cache.remove(null));
		assertEquals(2, Cache.size());
	}

	@Test
	public void bulkAddAndLiveViews() {
		Map<String, Integer> more = new HashMap<String, Integer>();
		more.put("x", 1);
		more.put("y", 2);
		Cache.addCache("x", 0);
		Cache.addAll(more);
		assertEquals(1, Cache.getCache("x"));
		assertEquals(2, Cache.size());
		// keySet and entrySet are live views, so removing or clearing through them changes the
		// cache itself.
		Cache.keySet().remove("x");
		assertFalse(Cache.containsKey("x"));
		Cache.entrySet().clear();
		assertTrue(Cache.isEmpty());
		assertTrue(Cache.values().isEmpty());
	}
}

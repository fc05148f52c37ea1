/*
 * Checks that CacheUtil keeps its own map apart from Cache. The same key holds different values in
 * each, and CacheUtil offers the same put, lookup, bulk-add and live-view operations.
 */
package com.elrelin.toolkit.extent.util;

import com.elrelin.toolkit.cache.Cache;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.*;

public class CacheUtilTest {
	@Test
	public void keepsItsOwnEntriesApartFromCache() {
		CacheUtil.clear();
		Cache.addCache("SyncUser", "other");
		// A key set only in Cache is not seen here.
		assertNull(CacheUtil.getCache("SyncUser", String.class));
		assertNull(CacheUtil.addCache("SyncUser", "u1"));
		assertEquals("u1", CacheUtil.addCache("SyncUser", "u2"));
		String user = CacheUtil.getCache("SyncUser", String.class);
		assertEquals("u2", user);
		// CacheUtil's writes to the same key left Cache's "other" intact.
		assertEquals("other", Cache.remove("SyncUser"));
		CacheUtil.addCache("n", null);
		assertTrue(CacheUtil.containsKey("n"));
		assertNull(CacheUtil.getCache("n"));
		CacheUtil.addAll(Collections.singletonMap("SyncUser", "u3"));
		assertEquals("u3", CacheUtil.getCache("SyncUser"));
		assertTrue(CacheUtil.containsValue("u3"));
		CacheUtil.keySet().remove("n");
		// Removing "n" through the live key set leaves only "SyncUser".
		assertEquals(1, CacheUtil.size());
		assertEquals("u3", CacheUtil.remove("SyncUser"));
		assertTrue(CacheUtil.isEmpty());
	}
}

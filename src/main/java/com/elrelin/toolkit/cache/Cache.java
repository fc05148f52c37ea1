/*
 * Process-wide key-value store: one static HashMap shared by every caller, with static methods
 * that forward to it.
 */
package com.elrelin.toolkit.cache;

import com.elrelin.toolkit.extent.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Cache
{
	/**
	 * A plain HashMap, so it accepts null keys and values and has no synchronization.
	 */
	private static Map<Object, Object> _cache = new HashMap<Object, Object>();

	public static void clear()
	{
		_cache.clear();
	}

	public static boolean containsKey(Object key)
	{
		return _cache.containsKey(key);
	}

	public static boolean containsValue(Object value)
	{
		return _cache.containsValue(value);
	}

	public static Set<Map.Entry<Object, Object>> entrySet()
	{
		// entrySet, keySet and values return the map's live views, so removing through them
		// removes from the cache.
		return _cache.entrySet();
	}

	public static Object getCache(Object key)
	{
		// Returns null both for a missing key and for a key stored with a null value.
		return containsKey(key) ? _cache.get(key) : null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getCacheTry(String key)
	{
		T item = null;

		if(containsKey(key))
		{
			try
			{
				// Because of erasure this cast is unchecked, so a wrong type raises
				// ClassCastException where the caller uses the result, outside this try.
				item = (T)_cache.get(key);
			}
			catch (Exception e)
			{
				LogUtil.e(e.getMessage());
			}
		}

		return item;
	}

	public static boolean isEmpty()
	{
		return _cache.isEmpty();
	}

	public static Set<Object> keySet()
	{
		return _cache.keySet();
	}

	public static Object addCache(Object key, Object value)
	{
		// Returns the value previously held under the key, or null if there was none.
		return _cache.put(key, value);
	}

	public static void addAll(Map<?, ?> paramMap)
	{
		_cache.putAll(paramMap);
	}

	public static Object remove(Object key)
	{
		return _cache.remove(key);
	}

	public static int size()
	{
		return _cache != null ? _cache.size() : 0;
	}

	public static Collection<Object> values()
	{
		return _cache.values();
	}

}

package com.elrelin.toolkit.extent.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CacheUtil
{
    /**
     * This map is separate from Cache, so the same key can hold different values in each.
     */
    private static Map<Object, Object> _cache = new HashMap<Object, Object>();

    /**
     * 删除所有缓存
     */
    public static void clear()
    {
        _cache.clear();
    }

    /**
     * 是否存在指定的key
     * 
     * @param key key
     * @return <code>boolean</code>
     */
    public static boolean containsKey(Object key)
    {
        return _cache.containsKey(key);
    }

    /**
     * 是否存在指定的值
     * 
     * @param value value
     * @return <code>boolean</code>
     */
    public static boolean containsValue(Object value)
    {
        return _cache.containsValue(value);
    }

    /**
     * entrySet
     * 
     * @return <code>Set</code>
     */
    public static Set<Map.Entry<Object, Object>> entrySet()
    {
        return _cache.entrySet();
    }

    /**
     * 根据key获取value
     * 
     * @param key key
     * @return <code>[K, V]</code>
     */
    public static Object getCache(Object key)
    {
        // Null means either no entry or an entry stored as null.
        return containsKey(key) ? _cache.get(key) : null;
    }

    /**
     * 根据key获取value
     *
     * @param key key
     * @param clazz 返回的类型
     * @return <code>[K, V]</code>
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCache(String key, Class<T> clazz)
    {
        // clazz only fixes T; the cast is unchecked, so a wrong type fails where the caller uses
        // the result.
        return containsKey(key) ? (T)_cache.get(key) : null;
    }

    /**
     * 是否有缓存
     * 
     * @return <code>boolean</code>
     */
    public static boolean isEmpty()
    {
        return _cache.isEmpty();
    }

    /**
     * keySet
     * 
     * @return <code>Set</code>
     */
    public static Set<Object> keySet()
    {
        // keySet, entrySet and values return live views; removing through them removes cached
        // entries.
        return _cache.keySet();
    }

    /**
     * 加入缓存
     * 
     * @param key key
     * @param value value
     * @return <code>Object</code>
     */
    public static Object addCache(Object key, Object value)
    {
        // Returns the previous value for key, or null if there was none.
        return _cache.put(key, value);
    }

    /**
     * 全部加入缓存
     * 
     * @param paramMap
     */
    public static void addAll(Map<?, ?> paramMap)
    {
        // A later duplicate key overwrites the earlier one.
        _cache.putAll(paramMap);
    }

    /**
     * 删除指定key的缓存
     * 
     * @param key
     */
    public static Object remove(Object key)
    {
        return _cache.remove(key);
    }

    /**
     * 获取缓存的大小
     * 
     * @return <code>int</code>
     */
    public static int size()
    {
        return _cache != null ? _cache.size() : 0;
    }

    /**
     * 获取缓存的值对象
     * 
     * @return <code>Collection</code>
     */
    public static Collection<Object> values()
    {
        return _cache.values();
    }

}

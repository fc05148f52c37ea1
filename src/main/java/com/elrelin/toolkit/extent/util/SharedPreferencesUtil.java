/*
 * Wraps one private preferences file, opened again by each instance. Getters return the given
 * default when the key is missing. Every put or remove opens a new editor and commits it
 * synchronously, so the value is written before the call returns.
 */
package com.elrelin.toolkit.extent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的本地配置文件，写入立即提交，重启后仍可读取
 */
public class SharedPreferencesUtil
{
	private static final String NAME = "weme_settings";

	private SharedPreferences mPreferences;

	public SharedPreferencesUtil(Context context)
	{
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value)
	{
		// commit blocks the calling thread until the write finishes, and its boolean result is
		// dropped here.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue)
	{
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value)
	{
		mPreferences.edit().putString(key, value).commit();
	}

	public long getLong(String key, long defValue)
	{
		return mPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value)
	{
		mPreferences.edit().putLong(key, value).commit();
	}

	public void remove(String key)
	{
		mPreferences.edit().remove(key).commit();
	}
}

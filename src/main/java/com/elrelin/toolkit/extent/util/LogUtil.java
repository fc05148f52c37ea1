/*
 * Static logger: every level method sends the message to android.util.Log when WRITE_CONSOLE is
 * set, then hands it to WriteLogToLocal. Configuration lives in static fields set by
 * loadDefaultSettings, whose overloads all end in the three-argument form. The log_* variants
 * append a caller tag to the level tag, so log_e("Net", m) uses the tag "Logger-Error-Net". The
 * toast, SQLite, network and preferences channels all log at info level.
 */
package com.elrelin.toolkit.extent.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出
 */
public final class LogUtil
{
	/**
	 * Used as LOCAL_PATH when loadDefaultSettings runs before any path has been set.
	 */
	private final static String DEFAULT_PATH = "com.isolation.android.common.logs";

	/**
	 * Held statically from loadDefaultSettings for the life of the process.
	 */
	private static Context CONTEXT;

	private static final String TAG_V = "Logger-Verbose";

	private static final String TAG_D = "Logger-Debug";

	private static final String TAG_I = "Logger-Info";

	private static final String TAG_W = "Logger-Warn";

	private static final String TAG_E = "Logger-Error";

	private static final String TAG_T = "Logger-Toast";

	private static final String TAG_S = "Logger-SQLite";

	private static final String TAG_N = "Logger-Network";

	private static final String TAG_P = "Logger-SharedPreferences";

	/**
	 * Stays empty until loadDefaultSettings runs, which keeps WriteLogToLocal's guard false.
	 */
	private static String LOCAL_PATH = "";

	/**
	 * Set only by loadDefaultSettings.
	 */
	private static boolean WRITE_LOCAL = false;

	/**
	 * Starts false from its initializer and gates every android.util.Log call in this class.
	 */
	private static boolean WRITE_CONSOLE = false;

	/**
	 * 程序启动时加载默认配置
	 */
	public static void loadDefaultSettings(Context context)
	{
		// Enables local writing by default.
		loadDefaultSettings(true, context);
	}

	/**
	 *
	 * 程序启动时加载默认配置
	 * 
	 * @param isWriteToLocal 是否写到本地
	 */
	public static void loadDefaultSettings(boolean isWriteToLocal, Context context)
	{
		// Passes the current LOCAL_PATH, so a path set by an earlier call is kept; without one the
		// default path is used.
		loadDefaultSettings(isWriteToLocal, StringUtil.isNullOrEmpty(LOCAL_PATH) ? DEFAULT_PATH : LOCAL_PATH, context);
	}

	/**
	 * 程序启动时加载默认配置
	 * 
	 * @param isWriteToLocal 是否写到本地
	 * @param WritePath 存储路径
	 */
	public static void loadDefaultSettings(boolean isWriteToLocal, String WritePath, Context context)
	{
		// Each call overwrites all three settings, so the last call wins.
		CONTEXT = context;
		WRITE_LOCAL = isWriteToLocal;
		LOCAL_PATH = WritePath;
	}

	/**
	 * Like every level method, it passes the message on to WriteLogToLocal even when console
	 * output is off.
	 */
	public static void v(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.v(LogUtil.TAG_V, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_V, strValue);
	}

	public static void d(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.d(LogUtil.TAG_D, strValue);
		}

		WriteLogToLocal(LogUtil.TAG_D, strValue);
	}

	public static void i(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.i(LogUtil.TAG_I, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_I, strValue);
	}

	public static void w(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.w(LogUtil.TAG_W, strValue);
		}

		WriteLogToLocal(LogUtil.TAG_W, strValue);
	}

	public static void e(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.e(LogUtil.TAG_E, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_E, strValue);
	}

	/**
	 * Toast messages go to the info level under their own tag; ToastUtil routes its messages here.
	 */
	public static void t(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.i(LogUtil.TAG_T, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_T, strValue);
	}

	public static void s(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.i(LogUtil.TAG_S, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_S, strValue);
	}

	public static void n(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.i(LogUtil.TAG_N, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_N, strValue);
	}

	public static void p(String strValue)
	{
		if(WRITE_CONSOLE)
		{
			Log.i(LogUtil.TAG_P, strValue);
		}
		WriteLogToLocal(LogUtil.TAG_P, strValue);
	}

	/**
	 * The level tag and caller tag are joined with a hyphen, giving "Logger-Verbose-" followed by
	 * strTag; a null strTag becomes the text "null".
	 */
	public static void log_v(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_V + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.v(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_d(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_D + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.d(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_i(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_I + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.i(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_w(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_W + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.w(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_e(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_E + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.e(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_t(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_T + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.i(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_s(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_S + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.i(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_n(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_N + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.i(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	public static void log_p(String strTag, String strValue)
	{
		String cTag = LogUtil.TAG_P + "-" + strTag;
		if(WRITE_CONSOLE)
		{
			Log.i(cTag, strValue);
		}
		WriteLogToLocal(cTag, strValue);
	}

	/**
	 * The guard holds only after loadDefaultSettings has stored a context and a non-empty path
	 * with local writing enabled.
	 */
	public static void WriteLogToLocal(String strTag, String strValue)
	{
		if(WRITE_LOCAL && null != LOCAL_PATH && !LOCAL_PATH.isEmpty() && null != CONTEXT)
		{

		}

	}
}

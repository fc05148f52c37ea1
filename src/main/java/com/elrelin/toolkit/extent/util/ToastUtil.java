/*
 * Shows a toast and logs it through LogUtil.t, as the text itself or as "resId:" followed by the
 * resource id.
 */
package com.elrelin.toolkit.extent.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil
{
	public static void showShort(Context context, CharSequence text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		// Calls toString on the text, so a null text throws NullPointerException after the toast
		// has been shown.
		LogUtil.t(text.toString());
	}

	public static void showShort(Context context, int resId)
	{
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		// The numeric id is logged, not the string it resolves to.
		LogUtil.t("resId:" + resId);
	}

	public static void showLong(Context context, CharSequence text)
	{
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		LogUtil.t(text.toString());
	}

	public static void showLong(Context context, int resId)
	{
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		LogUtil.t("resId:" + resId);
	}

	public static void show(Context context, CharSequence text, int duration)
	{
		// The duration goes straight to Toast, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(context, text, duration).show();
		LogUtil.t(text.toString());
	}

	public static void show(Context context, int resId, int duration)
	{
		Toast.makeText(context, resId, duration).show();
		LogUtil.t("resId:" + resId);
	}
}

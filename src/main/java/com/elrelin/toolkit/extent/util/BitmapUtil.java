/*
 * Fetches a bitmap over HTTP and makes rounded-corner copies of bitmaps. download decodes the body
 * only on a 200 reply and releases the stream and connection in its finally block. toRoundBitmap
 * draws a rounded mask first and then draws the source through it.
 */
package com.elrelin.toolkit.extent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片辅助类
 */
public final class BitmapUtil
{
	/**
	 * 下载并解码图片，失败返回null
	 *
	 * @param url 图片地址
	 * @param timeout 连接及读取超时（毫秒）
	 */
	public static Bitmap download(String url, int timeout)
	{
		Bitmap result = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any other status leaves result null, and nothing is logged.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				in = conn.getInputStream();
				result = BitmapFactory.decodeStream(in);
			}
		}
		catch (Exception e)
		{
			// String.valueOf turns a null exception message into the text "null".
			LogUtil.e(String.valueOf(e.getMessage()));
		}
		finally
		{
			// A failure while closing is swallowed, so disconnect still runs.
			try
			{
				if (in != null) in.close();
			}
			catch (Exception e)
			{
			}
			if (conn != null) conn.disconnect();
		}
		return result;
	}

	/**
	 * 返回圆角副本，原图不变
	 *
	 * @param bitmap 原图
	 * @param radius 圆角半径（像素）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float radius)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, so the corners
		// stay transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

/*
 * Reads a whole asset file into a String and returns whatever was read, an empty string when the
 * open fails, with streams closed in every case.
 */
package com.elrelin.toolkit.extent.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil
{

	private Context mContext;

	public AssetsUtil(Context context)
	{
		mContext = context;
	}

	public String getString(String fileName)
	{
		StringBuilder sb = new StringBuilder();

		InputStream in = null;
		InputStreamReader inr = null;
		try
		{
			in = mContext.getAssets().open(fileName);
			// No charset is given, so the platform default charset decodes the bytes.
			inr = new InputStreamReader(in);
			int length = 20;
			char[] buf = new char[length];
			while (true)
			{
				int nRead = inr.read(buf);
				// read returns -1 at end of stream, which ends the loop; the 20-char buffer only
				// limits each chunk, not the file size.
				if (nRead <= 0)
				{
					break;
				}
				sb.append(buf, 0, nRead);
			}
		}
		catch (IOException e)
		{

			LogUtil.e(e.getMessage());
		}
		finally
		{
			if (inr != null)
			{
				try
				{
					inr.close();
				}
				catch (IOException e)
				{
					LogUtil.e(e.getMessage());
				}
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					LogUtil.e(e.getMessage());
				}
			}
		}

		// After a read error the partial text read so far is returned and the error is only
		// logged.
		return sb.toString();
	}
}

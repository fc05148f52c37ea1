/*
 * String helpers: null and blank tests, null-tolerant equality, printf-style and placeholder
 * formatting, rendering of numbers and dates, and joining objects.
 */
package com.elrelin.toolkit.extent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;

public final class StringUtil
{
	public static String Empty()
	{
		// Returns a new empty String object on each call.
		return new String();
	}

	public static boolean isNullOrEmpty(String value)
	{
		// null counts as empty.
		return value != null ? value.isEmpty() : true;
	}

	public static boolean isNullOrWhiteSpace(String value)
	{
		boolean r = true;
		if(!isNullOrEmpty(value))
		{
			for (char ascii : value.toCharArray())
			{
				// Blank characters are '\0', codes 7 through 10 (which include tab and newline),
				// '\r' and space; so " \t\n" is blank, while form feed is not.
				if((ascii != '\0') && !(ascii >= '\07' && ascii <= '\n') && (ascii != '\r') && (ascii != ' '))
				{
					r = false;
					break;
				}
			}
		}

		return r;
	}

	public static boolean equals(String arg1, String arg2)
	{
		boolean b = false;
		// Two nulls are equal, but null and "" are not: with arg1 null and arg2 "", the check
		// becomes "".equals(null), which is false.
		if(arg1 == null && arg2 == null)
		{
			b = true;
		}
		else if(isNullOrEmpty(arg1))
		{
			b = arg2 != null && arg2.equals(arg1);
		}
		else
		{
			b = arg1.equals(arg2);
		}
		return b;
	}

	public static String format(String format, Object... args)
	{
		String f = format;
		if(isNullOrEmpty(f))
		{
			// A null or empty format becomes "%s", so format(null, 5) gives "5"; later arguments
			// are ignored.
			f = "%s";
		}

		// A call with no varargs passes an empty array rather than null, so String.format still
		// runs and a literal '%' in the format is parsed.
		return args != null ? String.format(f, args) : f;
	}

	public static String formatValueOfNum(String format, Object... args)
	{
		String f = format;
		if(isNullOrEmpty(f))
		{
			throw new NullPointerException("format");
		}

		for (int i = 0; i < args.length; i++)
		{
			// Replaces {0}, {1} and so on in order: formatValueOfNum("{0}-{1}", "a", 2) gives
			// "a-2". A null argument throws NullPointerException, and a value that itself contains
			// a later placeholder is replaced again.
			f = f.replace("{" + i + "}", args[i].toString());
		}

		return f;
	}

	public static String formatValueOfKey(String format, NameValuePair... args)
	{
		String f = format;
		if(isNullOrEmpty(f))
		{
			throw new NullPointerException("format");
		}

		for (int i = 0; i < args.length; i++)
		{
			// Replaces {name} with the pair's value; a null value makes replace throw
			// NullPointerException.
			f = f.replace("{" + args[i].getName() + "}", args[i].getValue());
		}

		return f;
	}

	public static String valueOf(int value)
	{
		// A null format turns into "%s" in format, giving the plain string form of the number.
		return valueOf(value, null);
	}

	public static String valueOf(int value, String format)
	{
		return format(format, value);
	}

	public static String valueOf(long value)
	{
		return valueOf(value, null);
	}

	public static String valueOf(long value, String format)
	{
		return format(format, value);
	}

	public static String valueOf(float value)
	{
		return valueOf(value, null);
	}

	public static String valueOf(float value, String format)
	{
		return format(format, value);
	}

	public static String valueOf(double value)
	{
		return valueOf(value, null);
	}

	public static String valueOf(double value, String format)
	{
		return format(format, value);
	}

	public static String valueOf(Date value)
	{
		// The default pattern has two spaces between date and time.
		return valueOf(value, "yyyy-MM-dd  HH:mm:ss");
	}

	public static String valueOf(Date value, String format)
	{
		// A new formatter is built on each call.
		return new SimpleDateFormat(format, Locale.getDefault()).format(value);
	}

	public static String concat(Object arg1, Object arg2)
	{
		if(arg1 == null)
		{
			throw new NullPointerException("arg1");
		}
		if(arg2 == null)
		{
			throw new NullPointerException("arg2");
		}
		// The leading "" makes + concatenate the two values as strings.
		return "" + arg1 + arg2;
	}

	public static String concat(Object... args)
	{
		if(args == null)
		{
			throw new NullPointerException("args");
		}

		StringBuilder sb = new StringBuilder();
		for (Object arg : args)
		{
			// StringBuilder.append writes a null element as "null".
			sb.append(arg);
		}
		return sb.toString();
	}

	public static String splice(String concat, Object... args)
	{
		if(args == null)
		{
			throw new NullPointerException("args");
		}

		StringBuilder sb = new StringBuilder();

		for (Object arg : args)
		{
			// Each argument is followed by the separator through the two-argument concat, so a
			// null argument or separator throws; splice(",", 1, 2) builds "1,2," and the trim
			// below leaves "1,2".
			sb.append(concat(arg, concat));
		}

		// With no arguments there is nothing to trim, and the result is empty.
		return sb.substring(0, Math.max(0, sb.length() - concat.length()));
	}
}

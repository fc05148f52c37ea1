/*
 * Helpers for picking a value or a fallback and for testing membership by identity.
 */
package com.elrelin.toolkit.extent;

public class Values
{
	public static Object defValue(Object value, Object defValue)
	{
		return calculate(value != null, value, defValue);
	}

	public static Object defValue(Object value, Object tarValue, Object defValue)
	{
		// Falls back when value equals tarValue; tarValue must not be null.
		return calculate(!tarValue.equals(value), value, defValue);
	}

	public static Object calculate(boolean expression, Object value, Object defValue)
	{
		return !expression ? defValue : value;
	}

	public static boolean in(Object value, Object... compares)
	{
		boolean result = false;
		for (Object compare : compares)
		{
			// Compares by identity, not equals, so two distinct but equal strings do not match.
			if(value == compare)
			{
				result = true;
				break;
			}
		}

		return result;
	}
}

/*
 * Validates mobile numbers, passwords and email addresses against precompiled patterns. Each check
 * goes through match, which rejects null or empty input and then requires the whole string to
 * match.
 */
package com.elrelin.toolkit.extent;

import java.util.regex.Pattern;

/**
 * 常用格式校验，null或空字符串均返回false
 */
public final class RegEx
{
	/** 11位大陆手机号，第二位为3至9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 6至15位字母、数字或符号（不含空格） */
	private static final Pattern PASS = Pattern.compile("^[\\x21-\\x7E]{6,15}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean checkMobile(String value)
	{
		return match(MOBILE, value);
	}

	public static boolean checkPass(String value)
	{
		return match(PASS, value);
	}

	public static boolean checkEmail(String value)
	{
		return match(EMAIL, value);
	}

	private static boolean match(Pattern pattern, String value)
	{
		return value != null && !value.isEmpty() && pattern.matcher(value).matches();
	}
}

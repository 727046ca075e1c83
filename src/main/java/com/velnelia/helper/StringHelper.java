package com.velnelia.helper;

import com.velnelia.helper.constants.DataType;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class StringHelper
{
	public static final String BLANK = "";
	
	/**
	 * Meaning possible change to uppercase or lowercase.
	 */
	public static final int UPPERCASE = 1;
	public static final int LOWERCASE = 2;

	/**
	 * Get string from object
	 */
	public static String getString(Object object)
	{
		if (object != null)
		{
			return object.toString();
		}
		return null;
	}

	/**
	 * Get string if string is null or empty then return defaultString
	 */
	public static String get(String string, String defaultString)
	{
		if (StringUtils.isEmpty(string))
		{
			return defaultString;
		}
		return string;
	}

	/**
	 * Get media time format: m:ss
	 * 
	 * @param millis
	 */
	public static String getMediaTime(int millis)
	{
		// Minutes are not capped at 60: 3725000 ms gives "62:05".
		return String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * Get string with base on dataType.
	 */
	public static String getString(Object object, DataType dataType)
	{
		String result = null;
		// A null object returns null without reading dataType. A null dataType with a non-null
		// object throws NullPointerException in the switch.
		if (object != null)
		{
			switch (dataType)
			{
				case STRING:
					result = String.valueOf(object);
					break;
				case TEXT:
					result = String.valueOf(object);
					break;
				case INT:
					result = String.valueOf(object);
					break;
				default:
					result = String.valueOf(object);
					break;
			}
		}
		return result;
	}

	/**
	 * Convert a camelCase string to underscore form, in upper or lower case.
	 * 
	 * @param camelString
	 * @param type UPPERCASE or LOWERCASE
	 */
	public static String convertCamelToUnderscore(String camelString, int type)
	{
		if (StringUtils.isEmpty(camelString))
		{
			return camelString;
		}

		// An underscore is inserted only where a lowercase letter meets uppercase, and an
		// uppercase run stays together. "userIDValue" gives "user_IDValue", and "item2Name" is
		// unchanged.
		String result = camelString.replaceAll("([a-z])([A-Z]+)", "$1_$2");
		if (UPPERCASE == type)
		{
			result = result.toUpperCase();
		}
		else
		// LOWERCASE
		{
			result = result.toLowerCase();
		}
		return result;
	}
}

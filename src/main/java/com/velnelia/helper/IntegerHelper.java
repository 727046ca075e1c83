/*
 * Unboxes an object to Integer and returns the default, 0 if none is given, for null. A
 * non-Integer object throws ClassCastException.
 */
package com.velnelia.helper;

public class IntegerHelper
{
	public static Integer getInteger(Object intObject)
	{
		return getInteger(intObject, 0);
	}

	public static Integer getInteger(Object intObject, Integer defaultValue)
	{
		if (intObject != null)
		{
			return (Integer) intObject;
		}
		return defaultValue;
	}
}

/*
 * Sorts JSON arrays and plain object arrays in ascending or descending order by string comparison.
 * Each method copies the elements into a list, sorts it with a comparator chosen by the Sort
 * value, and builds a new array from the list. A null array or a null Sort returns the input
 * unchanged.
 */
package com.velnelia.helper;

import com.velnelia.helper.constants.Sort;
import com.velnelia.json.JSONArray;
import com.velnelia.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArrayHelper
{
	/**
	 * Sort JSONArray - Primitive String or number array type
	 */
	public static JSONArray sortByString(JSONArray sourceArray, final Sort sort)
	{
		if ((sourceArray == null) || (sort == null))
		{
			return sourceArray;
		}

		// Base on a sorted list
		List<String> stringArray = new ArrayList<String>();
		for (int i = 0; i < sourceArray.length(); ++i)
		{
			// Elements are read as strings, so numbers compare as text: "10" sorts before "9" in
			// ascending order.
			stringArray.add(sourceArray.getString(i));
		}

		Collections.sort(stringArray, new Comparator<String>()
		{
			@Override
			public int compare(String o1, String o2)
			{
				if (Sort.ASC == sort)
				{
					return o1.compareTo(o2);
				}
				else if (Sort.DESC == sort)
				{
					return o2.compareTo(o1);
				}
				else
				{
					// Any Sort value other than ASC or DESC falls back to ascending order.
					return o1.compareTo(o2);
				}
			}
		});

		// A new JSONArray is returned, so the caller's array keeps its original order.
		return new JSONArray(stringArray.toArray());
	}
	
	/**
	 * Sort JSONArray has JSONObject elements
	 */
	public static JSONArray sortByObject(JSONArray sourceArray, final Sort sort)
	{
		if ((sourceArray == null) || (sort == null))
		{
			return sourceArray;
		}

		// Base on a sorted list
		List<JSONObject> objectList = new ArrayList<JSONObject>();
		for (int i = 0; i < sourceArray.length(); ++i)
		{
			objectList.add(sourceArray.getJSONObject(i));
		}

		Collections.sort(objectList, new Comparator<Object>()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				if (Sort.ASC == sort)
				{
					// Objects are ordered by their whole toString text, not by any single field.
					return o1.toString().compareTo(o2.toString());
				}
				else if (Sort.DESC == sort)
				{
					return o2.toString().compareTo(o1.toString());
				}
				else
				{
					return o1.toString().compareTo(o2.toString());
				}
			}
		});

		return new JSONArray(objectList.toArray());
	}
	
	/**
	 * Sort Object []
	 */
	public static Object [] sortObjectArray(Object [] sourceArray, final Sort sort)
	{
		if ((sourceArray == null) || (sort == null))
		{
			return sourceArray;
		}

		// Base on a sorted list
		List<Object> objectList = new ArrayList<Object>();
		for (int i = 0; i < sourceArray.length; ++i)
		{
			objectList.add(sourceArray[i]);
		}

		// Collections.sort is stable, so elements with equal text keep their input order.
		Collections.sort(objectList, new Comparator<Object>()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				if (Sort.ASC == sort)
				{
					return o1.toString().compareTo(o2.toString());
				}
				else if (Sort.DESC == sort)
				{
					return o2.toString().compareTo(o1.toString());
				}
				else
				{
					return o1.toString().compareTo(o2.toString());
				}
			}
		});

		return objectList.toArray();
	}

}

/*
 * Returns the text after the last slash of a URL. Null, empty or slash-free input comes back
 * unchanged.
 */
package com.velnelia.helper;

import org.apache.commons.lang3.StringUtils;

public class UrlHelper
{
	/**
	 * Get file name
	 */
	public static String getFileName(String url)
	{
		if (StringUtils.isNotEmpty(url))
		{
			if (!url.contains("/"))
			{
				return url;
			}
			
			url = url.substring(url.lastIndexOf("/")+1);
		}
		return url;
	}
}

package com.velnelia.helper;

import java.io.Closeable;
import java.io.IOException;

public class CommonHelper
{
	/**
	 * Closes quietly: a null argument is ignored, and a failing close is only printed.
	 */
	public static void close(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Loads a properties resource from the classpath and never returns null: a missing or unreadable
 * resource yields empty or partly loaded Properties.
 */
package com.velnelia.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigHelper
{
	/**
	 * Load property
	 */
	public static Properties loadProperties(String file)
	{
		Properties prop = new Properties();
		InputStream input = null;
		try
		{
			input = ConfigHelper.class.getClassLoader().getResourceAsStream(file);
			
			// load a properties file
			if (input == null)
			{
				System.out.println("Sorry, unable to find " + file);
			}
			else
			{
				prop.load(input);
			}
			return prop;

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return prop;
		}
		finally
		{
			// The stream is closed on both the success and the failure path.
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}

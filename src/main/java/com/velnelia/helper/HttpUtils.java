/*
 * Performs an HTTP GET and returns the response body as one string, with readStream joining the
 * lines without their breaks. Any failure is printed and becomes an empty string, and the
 * connection is disconnected whatever the outcome.
 */
package com.velnelia.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils
{
	/**
	 * Get response from url, or an empty string on failure
	 */
	public static String get(String url)
	{
		HttpURLConnection urlConnection = null;
		try
		{
			URL newUrl = new URL(url);
			urlConnection = (HttpURLConnection) newUrl.openConnection();

			// add request header
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			return readStream(in);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		return "";
	}

	public static String readStream(InputStream in) throws IOException
	{
		StringBuffer stringBuffer = new StringBuffer();
		// Bytes are decoded with the platform default charset through a 1000-character buffer.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);

		String line = null;
		while ((line = reader.readLine()) != null)
		{
			stringBuffer.append(line);
		}
		in.close();
		return stringBuffer.toString();
	}

}

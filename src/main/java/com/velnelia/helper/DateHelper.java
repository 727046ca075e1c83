package com.velnelia.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper
{
	/**
	 * These are SimpleDateFormat patterns: MM is month, mm minutes, HH 24-hour. For example, 16
	 * Aug 2016 08:10:28 formats as "20160816081028".
	 */
	public static String YYYYMMDDHHmmss = "yyyyMMddHHmmss";

	public static String YYYYMMDDHH = "yyyyMMddHH";
	public static String YYYYMMDD = "yyyyMMdd";

	public static String YYYYMMDDHHmmssFull = "yyyy/MM/dd HH:mm:ss";

	// EEE: Tue, 16 Aug 2016 08:10:28 +0200
	public static String EEEDDMMMYYYYHHmmss = "EEE, dd MMM yyyy HH:mm:ss Z";

	/**
	 * Convert date time to String
	 * 
	 * @param date the date to format, or null for the current time
	 */
	public static String getYYYYMMDDHHmmssString(Date date)
	{
		if (date == null)
		{
			date = new Date();
		}
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
		// the default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHmmss);
		return sdf.format(date);
	}

	/**
	 * Get current timestamp as format: yyyyMMddHHmmss
	 */
	public static String getYYYYMMDDHHmmssString()
	{
		return getYYYYMMDDHHmmssString(null);
	}

	/**
	 * Get date time with format
	 * @param format the SimpleDateFormat pattern
	 * @param date the date to format, or null for the current time
	 */
	public static String getDateString(String format, Date date)
	{
		if (date == null)
		{
			date = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static String getDateString(String format)
	{
		return getDateString(format, null);
	}
	
	/**
	 * Get date object, or null if the string cannot be parsed
	 * @param format the SimpleDateFormat pattern
	 * @param dateString the text to parse
	 */
	public static Date getDate(String format, String dateString)
	{
		// Parsing uses the leading text that matches the pattern; trailing characters are ignored.
		SimpleDateFormat format2 = new SimpleDateFormat(format);
		try
		{
			return format2.parse(dateString);
		}
		catch (ParseException e)
		{
			return null;
		}
	}
	
	/**
	 * Get date with slide range
	 * @param slideDay number of days to add to today
	 */
	public static Date getDateWithSlideDay(int slideDay)
	{
		Calendar cal = Calendar.getInstance();
		// Negative values move backwards, and the time of day is kept. Month and year roll over:
		// 31 Jan plus 1 gives 1 Feb.
		cal.add(Calendar.DAY_OF_MONTH, slideDay);
		return cal.getTime();
	}
	
	/**
	 * Get date with slide range
	 * @param date the base date
	 * @param slideDay number of days to add to date
	 */
	public static Date getDateWithSlideDay(Date date, int slideDay)
	{
		Calendar cal = Calendar.getInstance();
		// date must not be null.
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, slideDay);
		return cal.getTime();
	}
}

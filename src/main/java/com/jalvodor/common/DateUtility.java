package com.jalvodor.common;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 提供日期时间服务的实用类.
 */
public final class DateUtility
{
	/**
     * 根据指定的一个日期、日期时间字段以及向该字段添加的时间量，返回一个新的日期对象。 
     * @param date 表示一个日期的日期对象.
     * @param field 日期时间字段.
     * @param value 添加到该字段中的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	private static Date addField(Date date, int field, int value)
	{
		// Calendar uses the default time zone and locale. Adding one month to January 31 gives the
		// last day of February.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, value);
		return cal.getTime();
	}
	
	/**
     * 将日期（包括时间）转换成一个自1970年1月1日 00:00:00 GMT 以来的秒数.
     * @param date 表示一个日期的日期对象.
     * @return 指定的日期表示自1970年1月1日 00:00:00 GMT 以来的秒数.
	 */
	public static long getUnixTime(Date date)
	{
		// Integer division truncates toward zero: 1500 ms gives 1 and -1500 ms gives -1, not -2.
		return date.getTime() / 1000;
	}
	
	/**
     * 将当前日期（包括时间）转换成一个自1970年1月1日 00:00:00 GMT 以来的秒数.
     * @return 当前日期表示自1970年1月1日 00:00:00 GMT 以来的秒数.
	 */
	public static long getUnixTime()
	{
		return getUnixTime(new Date());
	}
	
	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的年字段计算的。 
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中年字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addYears(Date date, int value)
	{
		return addField(date, Calendar.YEAR, value);
	}
	
	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的月字段计算的。 
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中月字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addMonths(Date date, int value)
	{
		return addField(date, Calendar.MONTH, value);
	}

	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的天字段计算的。
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中天字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addDays(Date date, int value)
	{
		return addField(date, Calendar.DATE, value);
	}

	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的小时字段计算的.
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中小时字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addHours(Date date, int value)
	{
		return addField(date, Calendar.HOUR, value);
	}
	
	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的分钟字段计算的. 
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中分钟字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addMinutes(Date date, int value)
	{
		return addField(date, Calendar.MINUTE, value);
	}
	
	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的秒钟字段计算的. 
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中秒钟字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addSeconds(Date date, int value)
	{
		return addField(date, Calendar.SECOND, value);
	}
	
	/**
     * 根据指定的一个日期以及向该字段添加的时间量，返回一个新的日期对象。
     * 时间量是根据日期中的毫秒字段计算的. 
     * @param date 表示一个日期的日期对象.
     * @param value 添加到日期中毫秒字段的时间量.
     * @return 添加时间量后的新的日期对象.
	 */
	public static Date addMilliseconds(Date date, int value)
	{
		return addField(date, Calendar.MILLISECOND, value);
	}

	/**
     * 根据指定日期以及指定一个表示跨度的 {@link TimeSpan} 时间间隔，返回一个新的日期对象。
     * @param date 表示一个日期的日期对象.
     * @param span {@link TimeSpan} 时间间隔.
     * @exception NullPointerException span 是 null.
     * @return 添加时间间隔后的新的日期对象. 该对象的毫秒值会与传入日期对象的毫秒值同步.
	 */
	public static Date addTimeSpan(Date date, TimeSpan span)
	{
		// A null date also throws NullPointerException, from getTime below.
		if (span == null)
			throw new NullPointerException();
		Calendar cal = Calendar.getInstance();
		// The span is added as elapsed milliseconds, not calendar fields. Across a daylight-saving
		// change, a 24-hour span moves the local clock time by one hour.
		cal.setTimeInMillis(date.getTime() + span.totalMilliseconds());
		return cal.getTime();
	}
	
	/**
     * 减去指定的日期时间，并考虑毫秒字段，并取得相差的时间跨度.
     * @param minuend 被减日期.
     * @param subtrahend 减数日期.
     * @exception NullPointerException minuend 或 subtrahend 是 null.
     * @return 表示两个日期相差时间跨度的 {@link TimeSpan}, 
     * 其值等于 minuend - subtrahend.
     * @see {@link TimeSpan}
	 */
	public static TimeSpan subtract(Date minuend, Date subtrahend)
	{
		if (minuend == null || subtrahend == null)
			throw new NullPointerException();
		// The result is negative when minuend is earlier than subtrahend.
		return TimeSpan.fromMilliseconds(minuend.getTime() - subtrahend.getTime());
	}

	/**
     * 将日期对象按指定格式转换成日期字符串形式的日期表示.
     * @param date 日期对象.
     * @param pattern 日期字符串的格式. 若该参数为 null, 则取标准格式.
     * @return 与指定格式相匹配的日期字符串形式的日期表示.
     * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static String format(Date date, String pattern)
	{
		// SimpleDateFormat is not thread-safe, so a new instance is made per call rather than one
		// being shared.
		return (new SimpleDateFormat(pattern == null? FMT_STANDARD: pattern)).format(date);
	}

	/**
	 * 将日期字符串按指定格式转换成日期对象.
	 * @param s 与指定格式相匹配的日期字符串
	 * @param pattern 日期字符串的格式. 若该参数为 null, 则取标准格式.
	 * @return 转换结果的日期对象
	 * @exception ParseException 解析 s 时发生错误.
	 * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date parse(String s, String pattern) throws ParseException
	{
		DateFormat format = new SimpleDateFormat(pattern == null? FMT_STANDARD: pattern);
		// Non-lenient parsing rejects fields such as month 13 or February 30 instead of rolling
		// them over. Text after a full match is still ignored by parse.
		format.setLenient(false);
		return format.parse(s);
	}
	
	/**
	 * 将日期字符串按指定格式转换成日期对象.
	 * @param s 与指定格式相匹配的日期字符串.
	 * @param pattern 日期字符串的格式. 若该参数为 null, 则取标准格式.
	 * @param defaultDate 当解析日期字符串发生错误时默认返回的日期对象.
	 * @return 解析日期字符串的结果对象. 若解析字符串发生错误, 则函数返回默认日期.
	 * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date parse(String s, String pattern, Date defaultDate)
	{
		try
		{
			// Any exception, including a bad pattern or a null s, gives defaultDate.
			return parse(s, pattern);
		}
		catch(Exception e)
		{
			return defaultDate;
		}
	}
	
	/**
	 * 将日期对象转换成日期时间字符串.
	 * @param date 日期对象.
	 * @return 返回一个按标准格式排列的日期时间字符串.
	 * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static String format(Date date)
	{
		return format(date, FMT_STANDARD);
	}

	/**
	 * 将日期时间字符串转换成日期对象.
	 * <p>
	 * 该函数解析按标准格式排列的日期时间字符串。
	 * @param s 一个按标准格式排列的日期时间字符串.
	 * @return 解析的日期.
	 * @exception ParseException 解析 s 时发生错误.<br>
	 * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date parse(String s) throws ParseException
	{
		return parse(s, FMT_STANDARD);
	}

	
	/**
     * 将日期时间字符串转换成日期对象.
     * <p>
     * 该函数解析按标准格式排列的日期时间字符串.
     * @param s 一个按标准格式排列的日期时间字符串.
     * @param defaultDate 当解析日期字符串发生错误时默认返回的日期对象.
	 * @return 解析的日期. 异常时返回默认日期.
     * @see 标准格式为 "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date parse (String s, Date defaultDate)
	{
		return parse(s, FMT_STANDARD, defaultDate);
	}

	/**
	 * 将 GMT 日期对象转换成 GMT 格式的日期标准时间字符串.
	 * @param date GMT日期对象.
	 * @return 返回 GMT 格式的日期标准时间字符串.
	 * @see GMT 格式为 "EEE, dd MMM yyyy HH:mm:ss z".
	 */
	public static String formatGmt(Date date)
	{
		// US symbols keep day and month names in English whatever the default locale is. Fixing
		// the zone to GMT makes epoch 0 format as "Thu, 01 Jan 1970 00:00:00 GMT".
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.US));
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
	
	/**
	 * 将 GMT 日期标准时间字符串转换成日期对象.
	 * <p>
	 * 该函数解析 GMT 格式的日期标准时间字符串.
	 * @param s GMT 格式的日期标准时间字符串.
	 * @return 返回解析结果的 GMT 格式日期对象.
	 * @exception ParseException 解析 s 时发生错误.
	 * @see GMT 格式为 "EEE, dd MMM yyyy HH:mm:ss z".
	 */
	public static Date parseGmt(String s) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.US));
		// The text must use English names and valid field values to parse.
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.parse(s);
	}

	/**
	 * 将 GMT 日期标准时间字符串转换成日期对象.
	 * @param s GMT 格式的日期标准时间字符串
	 * @param defaultDate 当解析日期字符串发生错误时默认返回的日期对象.
	 * @return 返回解析结果的 GMT 格式日期对象. 解析发生异常时返回默认日期.
	 * @see GMT 格式为 "EEE, dd MMM yyyy HH:mm:ss z".
	 */
	public static Date parseGmt(String s, Date defaultDate)
	{
		try
		{
			// Any exception gives defaultDate.
			return parseGmt(s);
		}
		catch (Exception e)
		{
			return defaultDate;
		}
	}
	
	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private static final String FMT_STANDARD = "yyyy-MM-dd HH:mm:ss";
}

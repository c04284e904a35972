/*
 * Tests DateUtility. It formats and parses "yyyy-MM-dd HH:mm:ss" text (or a given pattern), adds
 * calendar fields and TimeSpans, gives Unix seconds and formats and parses GMT text. Parsing is
 * strict: an impossible date throws, or returns the given default. Expected values come from the
 * helper at, so they use the same default zone as the code under test.
 */
package com.jalvodor.common;

import static com.jalvodor.common.DateUtility.*;
import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

// The code formats in the default zone and locale: the locale is pinned in pom.xml, the zone is
// matched by building expected dates with Calendar in that same default zone.
public class DateUtilityTest
{
	/**
	 * Builds a Date from a 1-based month in the default zone.
	 */
	private static Date at(int y, int mon, int d, int h, int min, int s, int ms)
	{
		Calendar cal = Calendar.getInstance();
		// clear() resets every field first, so no milliseconds or other fields from the current
		// time leak into the result.
		cal.clear();
		cal.set(y, mon - 1, d, h, min, s);
		cal.set(Calendar.MILLISECOND, ms);
		return cal.getTime();
	}

	@Test
	public void formatsAndParsesStandardText() throws ParseException
	{
		Date d = at(2021, 1, 31, 10, 20, 30, 0);
		assertEquals("2021-01-31 10:20:30", format(d));
		assertEquals(d, parse("2021-01-31 10:20:30"));
	}

	@Test
	public void parseIsStrictOrFallsBack() throws ParseException
	{
		Date def = new Date(0);
		// February 30 is rejected rather than rolled into March, so parsing is not lenient. The
		// overload with a default returns that very instance.
		assertThrows(ParseException.class, () -> parse("2021-02-30 00:00:00"));
		assertSame(def, parse("2021-02-30 00:00:00", def));
		assertSame(def, parse(null, "yyyy", def));
		assertEquals(at(2020, 2, 29, 0, 0, 0, 0), parse("29/02/2020", "dd/MM/yyyy"));
		// A null pattern falls back to the standard pattern, for parse and for format alike.
		assertEquals(at(2020, 2, 29, 1, 2, 3, 0), parse("2020-02-29 01:02:03", (String)null));
		assertEquals("2020-02-29 01:02:03", format(at(2020, 2, 29, 1, 2, 3, 0), null));
	}

	@Test
	public void addsCalendarFields()
	{
		Date d = at(2021, 1, 31, 10, 20, 30, 0);
		// One month after 31 January clamps to 28 February 2021, and one year after 29 February
		// 2020 clamps to 28 February 2021.
		assertEquals(at(2021, 2, 28, 10, 20, 30, 0), addMonths(d, 1));
		assertEquals(at(2021, 2, 28, 0, 0, 0, 0), addYears(at(2020, 2, 29, 0, 0, 0, 0), 1));
		assertEquals(at(2021, 2, 1, 10, 20, 30, 0), addDays(d, 1));
		// 10:20 plus 15 hours crosses midnight to 01:20 on 1 February.
		assertEquals(at(2021, 2, 1, 1, 20, 30, 0), addHours(d, 15));
		assertEquals(at(2021, 1, 31, 9, 59, 30, 0), addMinutes(d, -21));
		assertEquals(at(2021, 1, 31, 10, 21, 0, 0), addSeconds(d, 30));
		// 1500 ms carries one whole second and leaves 500 ms.
		assertEquals(at(2021, 1, 31, 10, 20, 31, 500), addMilliseconds(d, 1500));
		// The source Date is unchanged, so each add method returns a new Date.
		assertEquals(at(2021, 1, 31, 10, 20, 30, 0), d);
	}

	@Test
	public void spansAndUnixTime()
	{
		Date d = new Date(1000000L);
		Date later = addTimeSpan(d, new TimeSpan(1, 2, 3, 4, 5));
		// 1 day, 2 h, 3 min, 4 s and 5 ms is 86400000 + 7200000 + 180000 + 4000 + 5 = 93784005 ms.
		assertEquals(1000000L + 93784005L, later.getTime());
		// subtract(d, later) is d minus later, so the span is negative.
		assertEquals(-93784005L, subtract(d, later).totalMilliseconds());
		assertThrows(NullPointerException.class, () -> addTimeSpan(d, null));
		// Unix seconds truncate toward zero: 1500 ms gives 1 and -1500 ms gives -1, not -2.
		assertEquals(1, getUnixTime(new Date(1500)));
		assertEquals(-1, getUnixTime(new Date(-1500)));
	}

	@Test
	public void gmtText() throws ParseException
	{
		assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", formatGmt(new Date(0)));
		assertEquals(new Date(0), parseGmt("Thu, 01 Jan 1970 00:00:00 GMT"));
		// An offset in the text is applied, so 01:00 at GMT+01:00 is the epoch.
		assertEquals(new Date(0), parseGmt("Thu, 01 Jan 1970 01:00:00 GMT+01:00"));
		Date def = new Date(1);
		// A wrong weekday or an invalid day is rejected by the strict parser.
		assertSame(def, parseGmt("Fri, 01 Jan 1970 00:00:00 GMT", def));
		assertSame(def, parseGmt("Thu, 32 Jan 1970 00:00:00 GMT", def));
	}
}

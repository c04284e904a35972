/*
 * Tests TimeSpan, a signed duration in milliseconds. It splits into day, hour, minute, second and
 * millisecond parts, and its totals truncate toward zero. The tests also cover its
 * "[-][d.]hh:mm:ss.fff" text, arithmetic, comparison and large day counts.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeSpanTest
{
	@Test
	public void splitsIntoParts()
	{
		TimeSpan span = new TimeSpan(1, 1, 1, 1, 1);
		// 86400000 + 3600000 + 60000 + 1000 + 1 = 90061001 ms. That is 25 whole hours and 1501
		// whole minutes.
		assertEquals(90061001L, span.totalMilliseconds());
		assertEquals(1, span.days());
		assertEquals(1, span.hours());
		assertEquals(1, span.milliseconds());
		assertEquals(25L, span.totalHours());
		assertEquals(1501L, span.totalMinutes());
		assertEquals("1.01:01:01.001", span.toString());
	}

	@Test
	public void negativeSpansAndText()
	{
		TimeSpan neg = TimeSpan.fromMilliseconds(-90000);
		// -90000 ms is -1.5 minutes: totalMinutes truncates to -1 and the seconds part is -30, so
		// the parts carry the sign.
		assertEquals(-1L, neg.totalMinutes());
		assertEquals(-30, neg.seconds());
		// The sign is written once at the front, and the day part is left out when it is zero.
		assertEquals("-00:01:30.000", neg.toString());
		assertEquals("-1.01:01:01.001", new TimeSpan(1, 1, 1, 1, 1).negate().toString());
		assertEquals("01:30:00.000", TimeSpan.fromMinutes(90).toString());
	}

	@Test
	public void arithmeticAndComparison()
	{
		TimeSpan a = TimeSpan.fromHours(2);
		TimeSpan b = TimeSpan.fromSeconds(30);
		assertEquals(7230000L, a.add(b).totalMilliseconds());
		assertEquals(-7170000L, b.subtract(a).totalMilliseconds());
		// duration gives the absolute value of the negative difference.
		assertEquals(7170000L, b.subtract(a).duration().totalMilliseconds());
		assertEquals(1, a.compareTo(b));
		assertEquals(0, a.compareTo(TimeSpan.fromMinutes(120)));
		// compareTo returns exactly 1 or -1 here, even for the extreme values.
		assertEquals(1, TimeSpan.MaxValue.compareTo(TimeSpan.MinValue));
		assertEquals(-1, TimeSpan.MinValue.compareTo(TimeSpan.MaxValue));
		assertThrows(NullPointerException.class, () -> a.add(null));
		assertThrows(NullPointerException.class, () -> a.compareTo(null));
	}

	@Test
	public void largeDayCountsDoNotWrap()
	{
		// Large day counts do not overflow int on the way.
		assertEquals(Integer.MAX_VALUE, TimeSpan.fromDays(Integer.MAX_VALUE).totalDays());
		assertEquals(Integer.MAX_VALUE * 24L, new TimeSpan(Integer.MAX_VALUE, 0, 0).totalHours());
		// 30000 days is 2592000000000 ms, well beyond the int range, and the total is exact.
		assertEquals(86400000L * 30000 + 1000, new TimeSpan(30000, 0, 0, 1).totalMilliseconds());
	}
}

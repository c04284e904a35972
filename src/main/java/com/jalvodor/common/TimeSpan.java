package com.jalvodor.common;

/**
* 时间区间.
*/
public class TimeSpan {
	/**
	* 毫秒.
	*/
	private static final long SECOND = 1000L;

	/**
	* 毫秒.
	*/
	private static final long MINUTE = 60000L;

	/**
	* 毫秒.
	*/
	private static final long HOUR = 3600000L;

	/**
	* 毫秒.
	*/
	private static final long DAY = 86400000L;

	/**
	 * 最小值.
	 */
	public static final TimeSpan MinValue = new TimeSpan(Long.MIN_VALUE);

	/**
	 * 最大值.
	 */
	public static final TimeSpan MaxValue = new TimeSpan(Long.MAX_VALUE);

	/**
	* 整区间数.
	*/
	private long m_TotalMilliseconds;

	/**
	* 整区间数.
	*/
	private long m_TotalDays;

	/**
	* 整区间数.
	*/
	private long m_TotalHours;

	/**
	* 整区间数.
	*/
	private long m_TotalMinutes;

	/**
	* 整区间数.
	*/
	private long m_TotalSeconds;

	private int m_Hours;

	private int m_Minutes;

	private int m_Seconds;

	private int m_Milliseconds;

	/**
	 * Every field is derived once from the total, so instances never change. Division truncates
	 * toward zero, so for a negative span all parts are zero or negative, e.g. -90000 ms gives
	 * totalMinutes -1 and seconds -30.
	 */
	private TimeSpan(long milliseconds) {
		m_TotalMilliseconds = milliseconds;
		m_TotalDays = m_TotalMilliseconds / DAY;
		m_TotalHours = m_TotalMilliseconds / HOUR;
		m_TotalMinutes = m_TotalMilliseconds / MINUTE;
		m_TotalSeconds = m_TotalMilliseconds / SECOND;
		// Parts are remainders within the next larger unit. For example, 90061001 ms gives 1 day,
		// 1 h, 1 min, 1 s and 1 ms.
		m_Hours = (int)(m_TotalMilliseconds % DAY / HOUR);
		m_Minutes = (int)(m_TotalMilliseconds % HOUR / MINUTE);
		m_Seconds = (int)(m_TotalMilliseconds % MINUTE / SECOND);
		m_Milliseconds = (int)(m_TotalMilliseconds % SECOND);
	}

	/**
	 * 区间.
	 *
	 * @param days 天
	 * @param hours 时
	 * @param minutes 分
	 * @param seconds 秒
	* @param milliseconds 毫秒
	 */
	public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds) {
		// The int arguments are multiplied by long constants, so the sum is computed in long and a
		// large day count does not wrap at int range.
		this((days * DAY) + (hours * HOUR) + (minutes * MINUTE) + (seconds * SECOND) + milliseconds);
	}

	/**
	 * 区间.
	 *
	 * @param days 天
	 * @param hours 时
	 * @param minutes 分
	 * @param seconds 秒
	 */
	public TimeSpan(int days, int hours, int minutes, int seconds) {
		this(days, hours, minutes, seconds, 0);
	}

	/**
	 * 区间.
	 *
	 * @param days 天
	 * @param hours 时
	 * @param minutes 分
	 */
	public TimeSpan(int days, int hours, int minutes) {
		this(days, hours, minutes, 0, 0);
	}

	/**
	 * 天.
	 *
	 * @return 天
	 */
	public int days() {
		// This is cast to int, while totalDays() returns the full long value.
		return (int)m_TotalDays;
	}

	/**
	 * 时.
	 *
	 * @return 时
	 */
	public int hours() {
		return m_Hours;
	}

	/**
	 * 分.
	 *
	 * @return 分
	 */
	public int minutes() {
		return m_Minutes;
	}

	/**
	 * 秒.
	 *
	 * @return 秒
	 */
	public int seconds() {
		return m_Seconds;
	}

	/**
	* 毫秒.
	*
	* @return 毫秒
	*/
	public int milliseconds() {
		return m_Milliseconds;
	}

	/**
	 * 天.
	 *
	 * @return 天
	 */
	public long totalDays() {
		return m_TotalDays;
	}

	/**
	 * 小时.
	 *
	 * @return 小时
	 */
	public long totalHours() {
		return m_TotalHours;
	}

	/**
	 * 分钟.
	 *
	 * @return 分钟
	 */
	public long totalMinutes() {
		return m_TotalMinutes;
	}

	/**
	 * 秒.
	 *
	 * @return 秒
	 */
	public long totalSeconds() {
		return m_TotalSeconds;
	}

	/**
	 * 毫秒.
	 *
	 * @return 毫秒
	 */
	public long totalMilliseconds() {
		return m_TotalMilliseconds;
	}

	/**
	* 相加.
	*
	* @param value 另一个
	* @return 相加结果
	*/
	public TimeSpan add(TimeSpan value) {
		if (value == null)
			throw new NullPointerException();
		return new TimeSpan(m_TotalMilliseconds + value.totalMilliseconds());
	}

	/**
	* 相减.
	*
	* @param value 另一个
	* @return 相减结果
	*/
	public TimeSpan subtract(TimeSpan value) {
		if (value == null)
			throw new NullPointerException();
		return new TimeSpan(m_TotalMilliseconds - value.totalMilliseconds());
	}

	/**
	 * 持续时间.
	 *
	 * @return 持续时间
	 */
	public TimeSpan duration() {
		return new TimeSpan(Math.abs(m_TotalMilliseconds));
	}

	/**
	* 相反数.
	*
	* @return 相反数
	*/
	public TimeSpan negate() {
		return new TimeSpan(m_TotalMilliseconds * -1);
	}

	/**
	* 比较大小.
	*
	* @param value 另一个
	* @return 大小
	*/
	public int compareTo(TimeSpan value) {
		if (value == null)
			throw new NullPointerException();
		// Returns only -1, 0 or 1, comparing total milliseconds.
		if (m_TotalMilliseconds == value.totalMilliseconds())
			return 0;
		return m_TotalMilliseconds > value.totalMilliseconds() ? 1 : -1;
	}

	/**
	 * 天.
	 *
	 * @param value 数
	 * @return 区间
	 */
	public static TimeSpan fromDays(int value) {
		// An int times the long DAY is computed in long, so any int day count fits.
		return new TimeSpan(value * DAY);
	}

	/**
	 * 小时.
	 *
	 * @param value 数
	 * @return 区间
	 */
	public static TimeSpan fromHours(long value) {
		return new TimeSpan(value * HOUR);
	}

	/**
	 * 分钟.
	 *
	 * @param value 数
	 * @return 区间
	 */
	public static TimeSpan fromMinutes(long value) {
		return new TimeSpan(value * MINUTE);
	}

	/**
	 * 秒.
	 *
	 * @param value 数
	 * @return 区间
	 */
	public static TimeSpan fromSeconds(long value) {
		return new TimeSpan(value * SECOND);
	}

	/**
	* 毫秒.
	*
	* @param value 数
	* @return 区间
	*/
	public static TimeSpan fromMilliseconds(long value) {
		return new TimeSpan(value);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// The sign is written once and every part is printed as an absolute value, since all parts
		// share the sign of the total. For example, -90061001 gives "-1.01:01:01.001".
		if (m_TotalMilliseconds < 0)
			result.append("-");
		// The days prefix is left out when there are no whole days, giving "hh:mm:ss.fff".
		if (m_TotalDays != 0)
			result.append(Math.abs(m_TotalDays)).append(".");
		result.append(String.format("%02d", Math.abs(m_Hours))).append(":");
		result.append(String.format("%02d", Math.abs(m_Minutes))).append(":");
		result.append(String.format("%02d", Math.abs(m_Seconds))).append(".");
		result.append(String.format("%03d", Math.abs(m_Milliseconds)));
		return result.toString();
	}
}

package com.jalvodor.net;

/**
 * One byte position or range. A null side means that side is unspecified, and negative values are
 * rejected everywhere.
 */
public class RangeBoundary {
	private Long m_Beginning;

	private Long m_Ending;
	
	public RangeBoundary(Long beginning, Long ending) {
		if ((beginning != null && beginning < 0L) || (ending != null && ending < 0L)) {
			throw new IllegalArgumentException();
		}
		
		m_Beginning = beginning;
		
		m_Ending = ending;
	}

	public RangeBoundary(Long beginning, long ending) {
		this(beginning, new Long(ending));
	}

	public RangeBoundary(long beginning, Long ending) {
		this(new Long(beginning), ending);
	}

	public RangeBoundary(long beginning, long ending) {
		this(new Long(beginning), new Long(ending));
	}

	/**
	 * 初始化一个任意段实例
	 * <p>
	 * “ beginning ”和 “ ending ”都未指定，字符串表达式为星号 ( * )
	 */
	public RangeBoundary() {
		// The casts pick the (Long, Long) constructor, since a bare null would be ambiguous
		// between the overloads.
		this((Long)null, (Long)null);
	}
	
	public Long getBeginning() {
		return m_Beginning;
	}

	public void setBeginning(Long beginning) {
		/* NULL 也是合法值 */
		if (beginning != null && beginning < 0L) {
			throw new IllegalArgumentException();
		}

		m_Beginning = beginning;
	}

	public void setBeginning(long beginning) {
		setBeginning(new Long(beginning));
	}

	public Long getEnding() {
		return m_Ending;
	}

	public void setEnding(Long ending) {
		/* NULL 也是合法值 */
		if (ending != null && ending < 0L) {
			throw new IllegalArgumentException();
		}

		m_Ending = ending;
	}

	public void setEnding(long ending) {
		setEnding(new Long(ending));
	}
	
	/**
	 * 判断值是否不合法
	 * <p>
	 * 对于字节范围，“ beginning - ending ”有一个前提，“ ending ”期望大于或等于 “ beginning ”，例如，500-1234 有效，但 500-40 无效
	 * <p>
	 * 对于后缀范围，“ beginning ”省略，例如，“ -500 ”指定 “ ending ”为 500 并省略 “ beginning ”
	 * @return 如果 “ beginning ”大于 “ ending ”，则返回 TRUE，否则返回 FALSE
	 */
	public boolean isIllegal() {
		/* 该断言【当且仅当 “  beginning ”和 “ ending ”都已指定】成立 */
		return m_Beginning != null && m_Ending != null && m_Beginning > m_Ending;
	}
	
	/**
	 * 判断是否是任意段
	 * @return 如果 “ beginning ”和 “ ending ”都未指定，则返回 TRUE，否则返回 FALSE
	 */
	public boolean isArbitrary() {
		return m_Beginning == null && m_Ending == null;
	}
	
	/**
	 * 指定字节位置或范围的字符串表达式
	 * <p>
	 * 格式
	 * <br>
	 * [${beginning}] - [${ending}]
	 * <p>
	 * 例
	 *  <li>如果 beginning 与 ending 都未指定，则表示任意段，返回星号 ( * )
	 *  <li>如果未指定 beginning，则表示后缀段，返回前缀连字符与 ending ( -${ending} )
	 *  <li>否则，返回合并连字符的 beginning 与 ending ( ${beginning}-${ending} )，未指定 ending 时表示从 beginning 开始的所有字节段
	 * @return 指定字节位置或范围的字符串表达式
	 */
	public String toString() {
		if (m_Beginning == null && m_Ending == null) {
			return "*";
		}

		if (m_Beginning == null) {
			return "-" + m_Ending.toString();
		}

		if (m_Ending == null) {
			return m_Beginning.toString() + "-";
		}

		// For example, 500 and 1234 give "500-1234". Order is not checked here, so 500 and 40 are
		// written as "500-40".
		return m_Beginning.toString() + "-" + m_Ending.toString();
	}

	/**
	 * 通过字符串表达式解析指定字节位置或范围
	 * @param expression 指定字节位置或范围的字符串表达式 (RangeBoundary::toString)
	 * @returns 如果成功，返回指定字节位置或范围，否则返回 NULL
	 */
	public static RangeBoundary parse(String expression) {
		if (expression == null) {
			return null;
		}

		String value = expression.trim();

		if (value.isEmpty()) {
			return null;
		}

		if (value.equals("*")) {
			return new RangeBoundary();
		}

		// Any other single character, such as "-" or "5", cannot hold both a number and a hyphen.
		if (value.length() == 1) { // 没必要判断 "-" 字符，而且 "*" 字符已被过滤
			return null;
		}

		// The split is at the first hyphen: "-500" gives only an ending, and "500-" gives only a
		// beginning.
		int index = value.indexOf('-');
		if (index == -1) {
			return null;
		}

		try {
			String beginning = value.substring(0, index).trim();

			String ending = value.substring(index + 1).trim();
			
			Long l_beginning = beginning.isEmpty() ? null : Long.parseLong(beginning);

			if (l_beginning != null && l_beginning < 0) {
				return null;
			}

			Long l_ending = ending.isEmpty() ? null : Long.parseLong(ending);

			// A second hyphen, as in "--5", makes the ending parse to -5, which is rejected here.
			if (l_ending != null && l_ending < 0) {
				return null;
			}

			// Order is not checked, so "500-40" parses and isIllegal then reports true.
			return new RangeBoundary(l_beginning, l_ending);
		}
		catch (Exception e) {
			/* 任一字符串不是一个非负十进制长整形值，则解析失败 */
			return null;
		}
	}
}

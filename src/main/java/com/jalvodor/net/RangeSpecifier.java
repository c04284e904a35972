/*
 * Holds a range unit and an ordered list of RangeBoundary items, formats them as unit=range,range
 * and parses that form back. Items only enter through add, so the list never holds null, and
 * toString can format every item.
 */
package com.jalvodor.net;

import java.util.ArrayList;

public class RangeSpecifier {
	private String m_Unit;

	private ArrayList<RangeBoundary> m_Boundaries;
	
	public RangeSpecifier(String unit) {
		// A null unit is kept as the empty string and any other unit is trimmed.
		m_Unit = (unit == null) ? "" : unit.trim();
		
		m_Boundaries = new ArrayList<RangeBoundary>();
	}

	/**
	 * 初始化 <code>Range</code> 字段当前实例
	 * <p>
	 * range-unit 默认是 “ bytes ”
	 * <p>
	 * 如果需要定制 range-unit，必须通过它的 <code>Unit</code> 属性进行设置
	 */
	public RangeSpecifier() {
		this("bytes");
	}

	public String getUnit() {
		return m_Unit;
	}

	public void setUnit(String unit) {
		m_Unit = (unit == null) ? "" : unit.trim();
	}

	public int size() {
		return m_Boundaries.size();
	}

	/**
	 * Matching uses equals, which RangeBoundary does not override, so only the same instance is
	 * found; the same holds for remove by item.
	 */
	public boolean contains(RangeBoundary item) {
		return m_Boundaries.contains(item);
	}

	public int indexOf(RangeBoundary item) {
		return m_Boundaries.indexOf(item);
	}

	/**
	 * An index out of range returns null instead of throwing.
	 */
	public RangeBoundary get(int index) {
		if (index >= 0 && index < m_Boundaries.size()) {
			return m_Boundaries.get(index);
		}

		return null;
	}

	public void add(RangeBoundary item) {
		if (item == null) {
			throw new IllegalArgumentException();
		}

		m_Boundaries.add(item);
	}

	public RangeBoundary remove(int index) {
		if (index >= 0 && index < m_Boundaries.size()) {
			return m_Boundaries.remove(index);
		}

		return null;
	}

	public boolean remove(RangeBoundary item) {
		return m_Boundaries.remove(item);
	}

	public void clear() {
		m_Boundaries.clear();
	}

	/**
	 * 一组字节位置或范围的字符串表达式
	 * <p>
	 * 多段情况下，使用逗号分隔
	 * <p>
	 * 格式
	 * <br>
	 * ${unit} = ${ranges}
	 * <p>
	 * 例
	 * "bytes=0-999,2000-3999,-1"
	 * @return 一组字节位置或范围的字符串表达式
	 */
	public String toString() {
		// With no items the result is just the unit and '=', for example "bytes=".
		StringBuilder sb = new StringBuilder();

		sb.append(m_Unit);

		sb.append("=");

		for (int i = 0; i < m_Boundaries.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}

			sb.append(m_Boundaries.get(i).toString());
		}

		return sb.toString();
	}

	/**
	 * 通过字符串表达式解析
	 * @param expression 一组字节位置或范围的字符串表达式 (RangeSpecifier::toString)
	 * @return 如果成功，返回一组字节位置或范围实例，否则返回 NULL
	 */
	public static RangeSpecifier parse(String expression) {
		if (expression == null) {
			return null;
		}

		int index = expression.indexOf('=');
		if (index == -1) {
			return null;
		}
		
		// The unit is everything before the first '=', and the constructor trims it.
		RangeSpecifier specifier = new RangeSpecifier(expression.substring(0, index));
		
		String[] split = expression.substring(index + 1).split(",");

		/* 空的一组字节位置或范围并不是一个严谨的表达式 */
		
		if (split.length == 1 && split[0].trim().isEmpty()) {
			
			// "bytes=" or "bytes= " gives an instance with no items.
			return specifier;
		}

		// One bad item fails the whole parse: "bytes=0-499,-500" gives 0-499 and a suffix of 500,
		// while "bytes=0-499,x" gives null. A trailing comma adds nothing, because split drops
		// trailing empty strings.
		for (int i = 0; i < split.length; i++) {
			
			RangeBoundary boundary = RangeBoundary.parse(split[i]);
			if (boundary == null)
				return null;

			specifier.add(boundary);
		}
		
		return specifier;
	}
}

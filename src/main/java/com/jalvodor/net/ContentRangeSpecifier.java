/*
 * Holds a content-range value: a unit, a beginning and ending kept in RangeBoundary, and an
 * optional instance size. parseSpecifier reads text such as "bytes 0-99/200" into an instance and
 * returns null if any part is malformed. toString writes unit, range and size back out, with * for
 * an unknown size.
 */
package com.jalvodor.net;

/**
 * 内容范围标识
 */
public class ContentRangeSpecifier extends RangeBoundary {
	
	// 范围单位
	private String m_Unit = null;
	// 实体大小
	private Long m_InstanceSize = null;

	/**
	 * 解析
	 * @param value 数据
	 * @return 内容范围标识，如果失败则返回null
	 */
	public static RangeBoundary parse(String value) {
		// 解析具体实现
		return parseSpecifier(value);
	}

	/**
	 * 初始化ContentRangeSpecifier
	 * @param unit 范围单位
	 */
	public ContentRangeSpecifier(String unit) {
		super(null, null);
		// The unit is kept trimmed and is never null; a null unit becomes the empty string.
		this.m_Unit = (unit == null) ? "" : unit.trim();
		this.m_InstanceSize = null;
	}

	/**
	 * 初始化ContentRangeSpecifier
	 */
	public ContentRangeSpecifier() {
		this("bytes");
	}

	/**
	 * 获取范围单位
	 * @return 范围单位
	 */
	public String getUnit() {
		return this.m_Unit;
	}
	/**
	 * 设置范围单位
	 * @param unit 范围单位
	 */
	public void setUnit(String unit) {
		this.m_Unit = (unit == null) ? "" : unit.trim();
	}

	/**
	 * 获取实体大小
	 * @return 实体大小
	 */
	public Long getInstanceSize() {
		return this.m_InstanceSize;
	}
	/**
	 * 设置实体大小
	 * @param instanceSize 实体大小
	 */
	public void setInstanceSize(Long instanceSize) {
		// Null means the size is unknown; negative sizes are refused.
		if ((instanceSize != null) && (instanceSize < 0)) {
			throw new IllegalArgumentException();
		}
		this.m_InstanceSize = instanceSize;
	}
	/**
	 * 设置实体大小
	 * @param instanceSize 实体大小
	 */
	public void setInstanceSize(long instanceSize) {
		this.setInstanceSize(new Long(instanceSize));
	}
	
	/**
	 * 返回表示该数据的字符串
	 * @return 对象数据字符串
	 */
	@Override
	public String toString() {
		
		if (this.m_InstanceSize == null) {
			return new StringBuilder(this.m_Unit).
					append(" ").
					append(super.toString()).
					append("/*").
					toString();
		}
		return new StringBuilder(this.m_Unit).
				append(" ").
				append(super.toString()).
				append("/").
				append(this.m_InstanceSize).
				toString();
	}

	/**
	 * 解析
	 * @param value 数据
	 * @return 内容范围标识，如果失败则返回null
	 */
	public static ContentRangeSpecifier parseSpecifier(String value) {
		String unit = null;
		RangeBoundary boundary = null;
		Long instanceSize = null;
		
		int index;
		// The loop runs once. Every failed check returns null, and the final break leaves with
		// unit, boundary and size filled.
		while(true) {
			// 验证
			if (value == null) {
				return null;
			}
			
			// 范围单元
			index = value.indexOf(' ');
			// The unit is everything before the first space. For "bytes 0-99/200" the unit is
			// bytes, the text "0-99" between the space and the next slash goes to
			// RangeBoundary.parse, and "200" is the size.
			if (index == -1) {
				return null;
			}
			unit = value.substring(0, index);
			
			// 下个范围边界
			int rangeStart = index + 1;
			index = value.indexOf('/', rangeStart);
			if (index == -1) {
				return null;
			}
			boundary = RangeBoundary.parse(value.substring(rangeStart, index));
			if (boundary == null) {
				return null;
			}
			
			// 实体长度
			String sizeText = value.substring(index + 1).trim();
			if (sizeText.isEmpty()) {
				return null;
			}
			else if (sizeText.equals("*")) {
				instanceSize = null;
			}
			else {
				try {
					instanceSize = Long.parseLong(sizeText);
				}
				catch (Exception ex) {
					return null;
				}
				if (instanceSize < 0) {
					return null;
				}
			}
			
			// 返回
			break;
		}
		
		ContentRangeSpecifier specifier = new ContentRangeSpecifier(unit);
		specifier.setBeginning(boundary.getBeginning());
		specifier.setEnding(boundary.getEnding());
		specifier.setInstanceSize(instanceSize);
		
		return specifier;
	}
}

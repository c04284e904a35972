package com.jalvodor.net;

public abstract class HttpHeaderField {
	private String m_Name;

	private String m_Value;
	
	/**
	 * 重新构造当前实例内部数据
	 * <p>
	 * 每当添加、删除或修改实例内部数据后，内部数据的变更状态为“已变更”
	 * <p>
	 * 每当调用本方法时，将内部数据转换为文本值并重置变更状态至“尚未变更”
	 * <p>
	 * 如果内部数据无实际内容，或文本值能够完全表达内部数据，则无需（不可）将内部数据转换为文本值
	 * @return 如果内部数据已转换为文本值，返回 TRUE，否则返回 FALSE
	 */
	protected abstract boolean reconstitute();
	
	/**
	 * 通过文本值重新构造当前实例内部数据
	 * <p>
	 * 仅当文本值并不能完全表达内部数据时（例如，文本值的内部格式很复杂），实现此方法，否则应将本方法定义为一个空方法
	 * <p>
	 * 每当设置新的文本值时，调用本方法将文本值转换为内部数据
	 * @param value 文本值
	 */
	protected abstract void revise(String value);
	
	/**
	 * 通过内部数据构造相应的文本值
	 * <p>
	 * 仅当文本值并不能完全表达内部数据时（例如，文本值的内部格式很复杂），实现此方法，否则应将本方法定义为一个返回文本值的方法
	 * <p>
	 * 每当根据内部数据的变更状态判断内部数据已变更后，调用本方法将内部数据转换为文本值
	 * @return 文本值
	 */
	protected abstract String constitute();
	
	/**
	 * 清除内部数据
	 * <p>
	 * 当本方法被调用进入时，说明内部数据已经变得毫无意义，应直接清除这些已失效的内部数据
	 */
	protected abstract void purge();
	
	public HttpHeaderField(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		
		// The name is trimmed but not lowercased. This constructor does not call revise, so
		// subclasses parse the initial value themselves.
		m_Name = name.trim();
		
		m_Value = value;
	}
	
	public String getName() {
		return m_Name;
	}

	public String getValue() {
		/* 根据内部数据的变更状态判断是否需要重构文本值 */
		
		if (reconstitute()) {
			// The rebuilt text is cached here and reconstitute has reset the flag, so the next
			// call returns it directly.
			m_Value = constitute();
		}
		
		return m_Value;
	}

	public void setValue(String value) {
		// The text is stored and then re-parsed. revise discards any setter edits not yet rebuilt.
		m_Value = value;
		
		/* 立即转换为内部数据 */
		
		revise(m_Value);
	}
	
	/**
	 * 指示此实例是否不具备实际内容
	 * @return 如果不具备，返回 TRUE，否则返回 FALSE
	 */
	public boolean isLeisure() {
		// Goes through getValue, so pending edits are rebuilt first. A complex field with nothing
		// set reports true.
		return getValue() == null;
	}
	
	/**
	 * 清除当前实例中的任何实际内容
	 */
	public void clear() {
		m_Value = null;
		
		/* 清除内部数据 */
		
		purge();
	}
}

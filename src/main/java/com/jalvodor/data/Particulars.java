/*
 * Holds a list of Particular items. newDatum gives the DatumList base an empty Particular, and
 * clone uses the DatumList copy constructor.
 */
package com.jalvodor.data;

/**
 * Particular 的列表
 */
public class Particulars extends DatumList<Particular> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * construct
	 */
	public Particulars() { super(); }
	
	/**
	 * 重写克隆用
	 * @param src
	 */
	protected Particulars(Particulars src) {
		super(src);
	}
	
	/**
	 * 创建列表元素
	 */
	@Override protected Particular newDatum() { return new Particular(); }
	
	@Override
	public Object clone() {
		return new Particulars(this);
	}
}

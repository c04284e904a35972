/*
 * Tree of plain Object values whose create method makes another TreeSimple holding the given
 * value.
 */
package com.jalvodor.data;

public class TreeSimple extends Tree<Object, TreeSimple> {

	public TreeSimple(Object value) {
		super(value);
	}
	public TreeSimple() {
		this(null);
	}
	@Override
	protected TreeSimple create(Object value) {
		return new TreeSimple(value);
	}

}

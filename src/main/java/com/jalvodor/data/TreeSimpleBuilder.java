/*
 * TreeBuilder with Object ids and values whose trees are TreeSimple instances.
 */
package com.jalvodor.data;

public class TreeSimpleBuilder extends TreeBuilder<Object, Object, TreeSimple> {

	@Override
	protected TreeSimple create(Object value) {
		return new TreeSimple(value);
	}

}

/*
 * Header field whose stored text is its whole state: reconstitute is always false, so getValue
 * returns that text unchanged, and set and clear need no parsing.
 */
package com.jalvodor.net;

public class HttpHeaderSimple extends HttpHeaderField {
	public HttpHeaderSimple(String name, String value) {
		super(name, value);
	}

	@Override
	protected boolean reconstitute() {
		return false;
	}

	@Override
	protected void revise(String value) {
		/* Do Nothing */
	}

	@Override
	protected String constitute() {
		return getValue();
	}

	@Override
	protected void purge() {
		/* Do Nothing */
	}
}

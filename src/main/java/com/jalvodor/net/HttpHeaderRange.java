/*
 * A Range header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderRange extends HttpHeaderSimple {
	public HttpHeaderRange() {
		super("Range", null);
	}
}

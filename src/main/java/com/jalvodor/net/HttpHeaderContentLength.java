/*
 * Content-Length header that can also be set from a long, stored as decimal text.
 */
package com.jalvodor.net;

public class HttpHeaderContentLength extends HttpHeaderSimple {
	public HttpHeaderContentLength() {
		super("Content-Length", null);
	}
	
	public void setValue(long value) {
		super.setValue(Long.toString(value));
	}
}

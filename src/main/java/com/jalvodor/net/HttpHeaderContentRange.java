/*
 * A Content-Range header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderContentRange extends HttpHeaderSimple {
	public HttpHeaderContentRange() {
		super("Content-Range", null);
	}
}

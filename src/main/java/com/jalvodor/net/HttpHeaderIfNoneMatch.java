/*
 * An If-None-Match header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderIfNoneMatch extends HttpHeaderSimple {
	public HttpHeaderIfNoneMatch() {
		super("If-None-Match", null);
	}
}

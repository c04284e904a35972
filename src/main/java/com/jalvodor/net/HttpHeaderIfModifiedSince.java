/*
 * An If-Modified-Since header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderIfModifiedSince extends HttpHeaderSimple {
	public HttpHeaderIfModifiedSince() {
		super("If-Modified-Since", null);
	}
}

/*
 * A Last-Modified header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderLastModified extends HttpHeaderSimple {
	public HttpHeaderLastModified() {
		super("Last-Modified", null);
	}
}

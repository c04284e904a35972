/*
 * An ETag header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderEtag extends HttpHeaderSimple {
	public HttpHeaderEtag() {
		super("ETag", null);
	}
}

/*
 * An Accept-Ranges header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderAcceptRanges extends HttpHeaderSimple {
	public HttpHeaderAcceptRanges() {
		super("Accept-Ranges", null);
	}
}

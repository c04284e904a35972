/*
 * An Authorization header, created through HttpHeaderSimple with a null value.
 */
package com.jalvodor.net;

public class HttpHeaderAuthorization extends HttpHeaderSimple {
	public HttpHeaderAuthorization() {
		super("Authorization", null);
	}
}

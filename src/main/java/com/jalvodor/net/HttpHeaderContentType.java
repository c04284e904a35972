/*
 * Content-Type header that starts empty and reads or writes its charset parameter.
 */
package com.jalvodor.net;

public class HttpHeaderContentType extends HttpHeaderComplex {
	public HttpHeaderContentType() {
		super("Content-Type", null);
	}

	public String getCharset() {
		return getInferior("charset");
	}
	
	public void setCharset(String charset) {
		setInferior("charset", charset);
	}
}

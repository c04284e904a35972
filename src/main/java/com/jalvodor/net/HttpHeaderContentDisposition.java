/*
 * Content-Disposition header that starts empty and reads or writes its filename parameter.
 */
package com.jalvodor.net;

public class HttpHeaderContentDisposition extends HttpHeaderComplex {
	public HttpHeaderContentDisposition() {
		super("Content-Disposition", null);
	}

	public String getFilename() {
		return getInferior("filename");
	}
	
	public void setFilename(String filename) {
		setInferior("filename", filename);
	}
}

/*
 * Checked exception that doExecute in BizDataAsyncTask may throw; its subclasses select the
 * network or timeout handling, and any other instance gets the generic failure toast.
 */
package com.jalvodor.eduteachercontrols.data;

public class ZYException extends Exception {
	private static final long serialVersionUID = 153504232797165313L;

	public ZYException() {
		super();
	}

	public ZYException(Throwable throwable) {
		super(throwable);
	}

	public ZYException(String detailMessage) {
		super(detailMessage);
	}

	public ZYException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}

/*
 * ZYException subtype that BizDataAsyncTask reports through onOperationTimeout rather than the
 * generic exception hook.
 */
package com.jalvodor.eduteachercontrols.data;

public class OperationTimeOutException extends ZYException {
	
	public OperationTimeOutException() {
		super();

	}

	public OperationTimeOutException(String detailMessage) {
		super(detailMessage);

	}

	public OperationTimeOutException(Throwable throwable) {
		super(throwable);

	}

}

/*
 * ZYException subtype that BizDataAsyncTask picks out and reports through onNetworkNotAvailable
 * instead of its generic exception hook.
 */
package com.jalvodor.eduteachercontrols.data;

public class NetWorkNotAvailableException extends ZYException {

    public NetWorkNotAvailableException() {
        super();
    }

    public NetWorkNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public NetWorkNotAvailableException(Throwable throwable) {
        super(throwable);
    }

}

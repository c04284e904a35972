/*
 * Retry-After header set either from a date, formatted as GMT text by DateUtility, or from a
 * number written as decimal text.
 */
package com.jalvodor.net;

import com.jalvodor.common.DateUtility;

import java.util.Date;

public class HttpHeaderRetryAfter extends HttpHeaderSimple {
	public HttpHeaderRetryAfter() {
		super("Retry-After", null);
	}

	/* RFC 标准允许使用两种时间格式 */
	
	public void setValue(Date date) {
		super.setValue(DateUtility.formatGmt(date));
	}
	
	public void setValue(long value) {
		super.setValue(Long.toString(value));
	}
}

/*
 * Unchecked exception for a business-level failure, with a message and an optional code that stays
 * null unless given to the two-argument constructor or setCode.
 */
package com.jalvodor.eduteachercontrols.data;

public class BizFailure extends RuntimeException {

	private static final long serialVersionUID = -5995790406608055706L;
	private String m_strCode;
	
	public BizFailure() {
		super();
	}
	
	public BizFailure(String message){
		super(message);
	}
	
	public BizFailure(String code, String message){
		super(message);
		m_strCode = code;
	}
	
	public String getCode(){return m_strCode;}
	public void setCode(String strCode){m_strCode = strCode;}

}

/*
 * Pairs a user string with an expiry Date. The long constructor and setter take Unix seconds and
 * multiply by 1000 for Date's milliseconds, matching what decodeSeal supplies; expired() compares
 * against the current clock.
 */
package com.jalvodor.crypto;

import java.util.Date;

public class SecureSeal
{
	public SecureSeal(String user, Date expire) {
		this.m_User = user;
		this.m_Expire = expire;
	}
	
	public SecureSeal(String user, long expire) {
		this(user, new Date(expire * 1000));
	}
	
	public SecureSeal() {
		// The default expiry is the moment of construction, so expired() turns true as soon as the
		// clock moves past it.
		this(null, new Date());
	}
	
	public String getUser() {
		return m_User;
	}
	
	public void setUser(String user) {
		this.m_User = user;
	}
	
	public Date getExpire() {
		return m_Expire;
	}
	
	public void setExpire(Date expire) {
		this.m_Expire = expire;
	}
	
	public void setExpire(long expire) {
		this.m_Expire = new Date(expire * 1000);
	}
	
	/**
	 * True only when the expiry is strictly earlier than now; a null expiry throws
	 * NullPointerException here.
	 */
	public boolean expired() {
		Date current = new Date();
		return m_Expire.before(current);
	}
	
	private String m_User;
	private Date m_Expire;
}

/*
 * Mutable holder of an integer type, a user string and a password, filled by constructor or
 * setters; SecureMetier packs these three values into and out of encrypted certificate text.
 */
package com.jalvodor.crypto;

public class SecureIdentity
{
	public SecureIdentity(int type, String user, String pwd) {
		this.m_Type = type;
		this.m_User = user;
		this.m_Password = pwd;
	}

	public SecureIdentity() {
		// Default identity: type 0, null user and null password.
		this(0,null,null);
	}

	public int getType() {
		return m_Type;
	}

	public void setType(int type) {
		this.m_Type = type;
	}

	public String getUser() {
		return m_User;
	}

	public void setUser(String user) {
		this.m_User = user;
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String pwd) {
		this.m_Password = pwd;
	}

	private int m_Type;					//认证类型
	private String m_User;				//用户标识
	private String m_Password;			//认证口令
}

/*
 * Holds the two strings carried by a token, an authcode and a seal, which SecureMetier.decodeToken
 * fills from the first and second elements of its decoded JSON list.
 */
package com.jalvodor.crypto;

public class SecureToken
{
	public SecureToken(String authcode, String seal) {
		this.m_Authcode = authcode;
		this.m_Seal = seal;
	}
	
	public SecureToken() {
		this(null,null);
	}

	public String getAuthcode() {
		return m_Authcode;
	}
	
	public void setAuthcode(String authcode) {
		this.m_Authcode = authcode;
	}
	
	public String getSeal() {
		return m_Seal;
	}
	
	public void setSeal(String seal) {
		this.m_Seal = seal;
	}
	
	private String m_Authcode;
	private String m_Seal;
}

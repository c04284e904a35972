/*
 * Holds the code and certificate strings that form an appeal, and is filled through its setters
 * before being encoded for sending.
 */
package com.jalvodor.crypto;

/**
 * 加密申诉
 */
public class SecureAppeal
{
	/** 编码 */
	private String m_Code;
	/** 证书 */
	private String m_Cert;
	
	/**
	 * 构造器
	 */
	public SecureAppeal(String code, String cert)
	{
		m_Code = code;
		m_Cert = cert;
	}
	
	/**
	 * 构造器
	 */
	public SecureAppeal()
	{
		// Both fields start null until set.
		this(null, null);
	}
	
	/**
	 * 获取编码
	 */
	public String getCode()
	{
		return m_Code;
	}
	
	/**
	 * 设置编码
	 */
	public void setCode(String value)
	{
		m_Code = value;
	}
	
	/**
	 * 获取证书
	 */
	public String getCert()
	{
		return m_Cert;
	}
	
	/**
	 * 设置证书
	 */
	public void setCert(String value)
	{
		m_Cert = value;
	}
}

/*
 * Pairs a token string with its expiry time and answers whether that time has passed or falls
 * within a given number of seconds.
 */
package com.jalvodor.crypto;

import java.util.Calendar;
import java.util.Date;

/**
 * 加密应答
 */
public class SecureAck
{
	/** 令牌 */
	private String m_Token;
	/** 过期 */
	private Date m_Expire;
	
	/**
	 * 构造器
	 */
	public SecureAck(String token, Date expire)
	{
		m_Token = token;
		m_Expire = expire;
	}
	
	/**
	 * 构造器
	 */
	public SecureAck()
	{
		this(null, new Date());
	}
	
	/**
	 * 构造器
	 */
	public SecureAck(String token, int secs)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.SECOND, secs);
		m_Token = token;
		m_Expire = c.getTime();
	}
	
	/**
	 * 获取令牌
	 */
	public String getToken()
	{
		return m_Token;
	}
	
	/**
	 * 设置令牌
	 */
	public void setToken(String value)
	{
		m_Token = value;
	}
	
	/**
	 * 获取过期
	 */
	public Date getExpire()
	{
		return m_Expire;
	}
	
	/**
	 * 设置过期
	 */
	public void setExpire(Date value)
	{
		m_Expire = value;
	}
	
	/**
	 * 判断过期
	 */
	public boolean expired(int secs)
	{
		Date now = new Date();
		// Diff is zero
		if(secs == 0)
			return now.compareTo(m_Expire) >= 0;
		// Diff is non-zero
		return now.getTime() + (secs * 1000) >= m_Expire.getTime();
	}
	
	/**
	 * 判断过期
	 */
	public boolean expired()
	{
		return expired(0);
	}
}

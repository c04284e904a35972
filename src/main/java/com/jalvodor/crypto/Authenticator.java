/*
 * Obtains and caches an access token from an HTTP endpoint by POSTing an encoded appeal built from
 * a code, a key and a user identity. The setters store credentials under a read-write lock and
 * raise a change flag. authorize() reads that flag to decide whether to re-encode the certificate
 * and to drop a cached token. The cached acknowledgement is touched only in synchronized methods,
 * so authorize, abandon and getExpire never overlap. The key captured for the certificate is the
 * same one used to decode the reply.
 */
package com.jalvodor.crypto;

import com.jalvodor.common.Trackfactor;
import com.jalvodor.common.Utility;
import com.jalvodor.net.WebHttpClient;
import com.jalvodor.net.WebHttpStatus;

import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Authenticator extends Trackfactor implements IAuthenticator
{
	/** 数据锁 */
	private ReentrantReadWriteLock m_DataLock;
	
	/** 地址 */
	private String m_Address;
	/** 编码 */
	private String m_Authcode;
	/** 密钥 */
	private String m_Authkey;
	/** 身份 */
	private SecureIdentity m_Identity;
	/** 标识 */
	private boolean m_Certvaried;
	/** 客户端 */
	private WebHttpClient m_Client;
	
	/** 申诉 */
	private SecureAppeal m_Appeal;
	/** 确认 */
	private SecureAck m_Ack;
	
	/**
	 * 构造器
	 */
	public Authenticator(String address)
	{
		// Guards address, code, key, identity and the change flag, which setters may write while
		// another thread is inside the synchronized authorize.
		m_DataLock = new ReentrantReadWriteLock();
		
		m_Address = address;
		m_Authcode = "";
		m_Authkey = "";
		m_Identity = new SecureIdentity();
		// Starting as changed makes the first authorize encode a certificate even if no
		// credentials were set.
		m_Certvaried = true;
		m_Client = new WebHttpClient("application/json");
		m_Client.setHttpMethod("POST");
		
		m_Appeal = new SecureAppeal();
		m_Ack = null;
	}
	
	/**
	 * 构造器
	 */
	public Authenticator()
	{
		this(null);
	}
	
	/**
	 * 授权
	 */
	@Override
	public synchronized String authorize()
	{
		// Return current token if it isn't expired and the credentials are unchanged
		if(m_Ack != null)
		{
			m_DataLock.readLock().lock();
			boolean varied = m_Certvaried;
			m_DataLock.readLock().unlock();
			// A token is reused only if credentials are unchanged and it expires more than 30
			// seconds from now, so a token is not handed out just before it lapses.
			if(!varied && !m_Ack.expired(30))
				return m_Ack.getToken();
			track(varied ? "Certification is varied" : "Token is expired");
			m_Ack = null;
		}
		// Encode the appeal
		m_DataLock.readLock().lock();
		String address = m_Address;
		// Key and address are copied under the lock so the request and the ack decoding below use
		// one consistent snapshot even if a setter runs meanwhile.
		String key = m_Authkey;
		// The certificate is rebuilt only after a credential change; clearing the flag lets later
		// calls reuse the appeal already held in m_Appeal.
		if(m_Certvaried)
		{
			m_Appeal.setCode(m_Authcode);
			m_Appeal.setCert(SecureMetier.encodeCert(key, m_Identity));
			m_Certvaried = false;
		}
		m_DataLock.readLock().unlock();
		String appeal = SecureMetier.encodeAppeal(m_Appeal);
		try
		{
			// Initialize the http client
			m_Client.setAddress(address);
			m_Client.setRequestContent(appeal);
			
			// Request the http server
			m_Client.execute();
			int status = m_Client.getResponseCode();
			// Only 200 proceeds to reading the body; 400, 401 and -1 log just the status, and any
			// other error status also logs the response text; every non-200 path returns null.
			switch(status)
			{
				case 200:
					break;
				case 400:
				case 401:
				case -1:
					trackey("status", status);
					return null;
				default:
					if(WebHttpStatus.isError(status))
						trackey("status", status, m_Client.getResponseString());
					else
						trackey("status", status);
					return null;
			}
		}
		catch(Exception e)
		{
			track(e.toString());
			return null;
		}
		// Receive the acknowledge
		String ackin = m_Client.getResponseString();
		if(ackin == null)
		{
			track("Ack is null");
			return null;
		}
		// A reply that fails to decode or carries no token leaves no cached ack, so the next call
		// requests again.
		m_Ack = SecureMetier.decodeAck(key, ackin);
		if(m_Ack == null || m_Ack.getToken() == null)
		{
			trackey("ack", ackin, "Ack is invalid");
			m_Ack = null;
			return null;
		}
		// Return token
		return m_Ack.getToken();
	}
	
	/**
	 * 放弃
	 */
	@Override
	public synchronized void abandon(String token)
	{
		if(m_Ack == null)
			return;
		// Clears the cache only when the given token is the cached one, so abandoning a stale
		// token keeps a newer one.
		if(Utility.equate(m_Ack.getToken(), token))
			m_Ack = null;
	}
	
	/**
	 * 获取过期
	 */
	public synchronized Date getExpire()
	{
		// With no cached ack the current time is returned, so callers see the token as already
		// expired.
		return m_Ack == null ? new Date() : m_Ack.getExpire();
	}
	
	/**
	 * 获取地址
	 */
	public String getUrl()
	{
		m_DataLock.readLock().lock();
		String url = m_Address;
		m_DataLock.readLock().unlock();
		return url;
	}
	
	/**
	 * 设置地址
	 */
	public void setUrl(String url)
	{
		m_DataLock.writeLock().lock();
		m_Address = url;
		m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 设置授权
	 */
	public void setAuthority(String code, String key)
	{
		m_DataLock.writeLock().lock();
		m_Authcode = code;
		m_Authkey = key;
		// Raising the flag makes the next authorize drop any cached token and re-encode the
		// certificate.
		m_Certvaried = true;
		m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 设置用户
	 */
	public void setUser(String name, String auth)
	{
		m_DataLock.writeLock().lock();
		m_Identity.setUser(name);
		m_Identity.setPassword(auth);
		m_Certvaried = true;
		m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 设置用户
	 */
	public void setUser(int type, String name, String auth)
	{
		m_DataLock.writeLock().lock();
		m_Identity.setType(type);
		m_Identity.setUser(name);
		m_Identity.setPassword(auth);
		m_Certvaried = true;
		m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 设置证书
	 */
	public void setCertification(String code, String key, String name, String auth)
	{
		m_DataLock.writeLock().lock();
		m_Authcode = code;
		m_Authkey = key;
		m_Identity.setUser(name);
		m_Identity.setPassword(auth);
		m_Certvaried = true;
		m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 设置证书
	 */
	public void setCertification(String code, String key, int type, String name, String auth)
	{
		m_DataLock.writeLock().lock();
		m_Authcode = code;
		m_Authkey = key;
		m_Identity.setType(type);
		m_Identity.setUser(name);
		m_Identity.setPassword(auth);
		m_Certvaried = true;
		m_DataLock.writeLock().unlock();
	}
}

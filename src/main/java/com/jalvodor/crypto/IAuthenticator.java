/*
 * Obtains a token by authorization and later gives that token back.
 */
package com.jalvodor.crypto;

public interface IAuthenticator
{
	/** 授权, 返回令牌, 失败时返回 null */
	String authorize();
	
	/** 放弃令牌 */
	void abandon(String token);
}

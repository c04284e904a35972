/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using an 8-byte key and IV held
 * by the instance. Each call rebuilds the key from the current bytes, so setKey and setIV take
 * effect on the next operation. Any failure, including a cipher that could not be created, yields
 * null instead of an exception.
 */
package com.jalvodor.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES codex
 */
public class DESCodex
{
	/** 密钥 */
	private byte[] m_Key;
	/** 向量 */
	private byte[] m_IV;
	
	/** Key接口 */
	SecretKeyFactory m_Factory;
	/** Cipher */
	private Cipher m_Cipher;
	
	/**
	 * 构造器
	 */
	public DESCodex()
	{
		m_Key = new byte[8];
		m_IV = new byte[8];
		try
		{
			// If the provider lacks DES, these stay null; encrypt and decrypt then hit an
			// exception that their catch turns into a null result.
			m_Factory = SecretKeyFactory.getInstance("DES");
			m_Cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		}
		catch(Exception e)
		{
			// Do nothing
		}
	}
	
	/**
	 * 获取密钥
	 */
	public byte[] getKey()
	{
		return m_Key.clone();
	}
	
	/**
	 * 设定密钥
	 */
	public void setKey(byte[] value)
	{
		int copyLength = 0;
		if(value != null)
		{
			// Longer values are cut to 8 bytes and shorter ones are zero-filled, so a 5-byte key
			// becomes those 5 bytes followed by three zeros; null gives all zeros.
			copyLength = value.length >= 8 ? 8 : value.length;
		}
		for(int i = 0; i < copyLength; i++)
		{
			m_Key[i] = value[i];
		}
		for(int i = copyLength; i < 8; i++)
		{
			m_Key[i] = 0;
		}
	}
	
	/**
	 * 获取向量
	 */
	public byte[] getIV()
	{
		return m_IV.clone();
	}
	
	/**
	 * 设定向量
	 */
	public void setIV(byte[] value)
	{
		int copyLength = 0;
		if(value != null)
		{
			copyLength = value.length >= 8 ? 8 : value.length;
		}
		for(int i = 0; i < copyLength; i++)
		{
			m_IV[i] = value[i];
		}
		for(int i = copyLength; i < 8; i++)
		{
			m_IV[i] = 0;
		}
	}

	/**
	 * Encode
	 */
	public byte[] encrypt(byte[] data)
	{
		if(data == null)
			return null;
		byte[] result = null;
		try
		{
			DESKeySpec desKeySpec = new DESKeySpec(m_Key);
			SecretKey key = m_Factory.generateSecret(desKeySpec);
			IvParameterSpec paramSpec = new IvParameterSpec(m_IV);
			// The shared cipher is re-initialised on every call, so concurrent use of one instance
			// can interleave modes.
			m_Cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			result = m_Cipher.doFinal(data);
		}
		catch(Exception e)
		{
			// Do nothing
		}
		return result;
	}

	/**
	 * Decode
	 */
	public byte[] decrypt(byte[] data)
	{
		if(data == null)
			return null;
		byte[] result = null;
		try
		{
			DESKeySpec desKeySpec = new DESKeySpec(m_Key);
			SecretKey key = m_Factory.generateSecret(desKeySpec);
			IvParameterSpec paramSpec = new IvParameterSpec(m_IV);
			m_Cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			result = m_Cipher.doFinal(data);
		}
		catch(Exception e)
		{
			// Do nothing
		}
		return result;
	}

	/**
	 * Encode by direct key and IV
	 */
	static public byte[] encrypt(byte[] key, byte[] iv, byte[] data)
	{
		// The static forms build a fresh instance per call, so nothing is shared between calls.
		DESCodex des = new DESCodex();
		des.setKey(key);
		des.setIV(iv);
		return des.encrypt(data);
	}

	/**
	 * Decode by direct key and IV
	 */
	static public byte[] decrypt(byte[] key, byte[] iv, byte[] data)
	{
		DESCodex des = new DESCodex();
		des.setKey(key);
		des.setIV(iv);
		return des.decrypt(data);
	}
}

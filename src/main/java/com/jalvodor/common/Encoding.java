package com.jalvodor.common;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

/**
 * <p>定义可支持的编码方案.</p>
 * <p>构造函数及实例成员指定加载可支持的标准编码方案.</p>
 *
 */
public class Encoding
{	
    /**
     * 内置编码方案集合.
     * 须在下列静态编码方案之前初始化.
     */
    private static HashMap<String, Encoding>
			m_Charsets = new HashMap<String, Encoding>();
	
	/**
	 * 默认编码方案.
	 */
	public static final Encoding DEFAULT = embed(Charset.defaultCharset());
	
	/**
	 * ASCII(US-ASCII)编码方案.
	 */
	public static final Encoding ASCII = embed("US-ASCII");
	
	/**
	 * UTF-8编码方案.
	 */
	public static final Encoding UTF8 = embed("UTF-8");
	
	/**
	 * UTF-16LE编码方案.
	 */
	public static final Encoding UTF16LE = embed("UTF-16LE");
	
	/**
	 * UTF-16BE编码方案.
	 */
	public static final Encoding UTF16BE = embed("UTF-16BE");
	
	/**
	 * UTF-32LE编码方案.
	 */
	public static final Encoding UTF32LE = embed("UTF-32LE");
	
	/**
	 * UTF-32BE编码方案.
	 */
	public static final Encoding UTF32BE = embed("UTF-32BE");
	
	/**
	 * 构造函数.
	 * @param charset 字符集编码方案.
	 * @exception IllegalArgumentException <b>charset</b>参数为null.
	 */
    private Encoding(Charset charset)
    {
    	if (charset == null)
    		throw new IllegalArgumentException();
    	m_Charset = charset;
    }
    
	/**
	 * 内嵌入的编码方案.
	 * @param charset 字符集编码方案.
	 * @return charset对应的编码方案.
	 */
	private static Encoding embed(Charset charset)
	{
		Encoding encoding = new Encoding(charset);
		// Keys are upper-cased canonical names so that lookups ignore case, e.g. "utf-8" finds the
		// UTF-8 entry.
		m_Charsets.put(encoding.name().toUpperCase(), encoding);
		return encoding;
	}
	
	/**
	 * 内嵌入的编码方案.
	 * @param charsetName 字符编码方案.
	 * @return charsetName对应的编码方案,
	 * 若charsetName对应的编码方案已存在,
	 * 则方法返回已经存在的对应编码方案; 若不受支持则返回null.
	 */
	private static Encoding embed(String charsetName)
	{		 
		// An existing entry is returned as it is. If the default charset is UTF-8, UTF8 is the
		// same instance as DEFAULT.
		Encoding encoding = m_Charsets.get(charsetName.toUpperCase());
		if (encoding == null)
		{
			try
			{
				// An unsupported name leaves the constant null instead of failing class
				// initialization.
				encoding = embed(Charset.forName(charsetName.trim()));
			}
			catch(Exception e)
			{
			}
		}
		return encoding;
	}
	
	/**
	 * 根据指定名称返回编码方案.
	 * @param charsetName 编码方案名称.
	 * @return 返回 <b>charsetName</b> 对应的编码方案.
	 * 不存在对应的编码方案或参数为null, 将返回null.
	 */
	public static Encoding getEncoding(String charsetName)
	{
		if (charsetName == null)
			return null;
		charsetName = charsetName.trim();
		// A hit needs the name to equal a stored canonical name, ignoring case. Any other name the
		// platform supports gives a new Encoding that is not put in the map.
		Encoding encoding = m_Charsets.get(charsetName.toUpperCase());
		if (encoding == null)
		{
			try
			{
				// An unknown or illegal name gives null.
				encoding = new Encoding(Charset.forName(charsetName));
			}
			catch(Exception e)
			{
				encoding = null;
			}
		}
		return encoding;
	}
	
	/**
	 * 字符编码方案名称.
	 * @return 规范名称, 一般用于返回编码方案的规范稳定名称.
	 * @see java.nio.charset.Charset#name() Charset.name()
	 */
    public String name()
    {
        return m_Charset.name();
    }

	/**
	 * 本地化字符编码方案名称.
	 * @return 显示名称, 一般用于界面显示.
	 * @see java.nio.charset.Charset#displayName() Charset.displayName()
	 */
    public String displayName()
    {
        return m_Charset.displayName();
    }

	/**
	 * 指定地域设置中的基字符编码方案名称.
	 * @param locale 地域设置.
	 * @return 显示名称, 一般用于界面显示.
	 * @see java.nio.charset.Charset#displayName(Locale) Charset.displayName()
	 */
    public String displayName(Locale locale)
    {
        return m_Charset.displayName(locale);
    }
	
	/**
	 * 将字符序列转换成字节数组.
	 * @param chars 字符序列.
	 * @return 转换成的字节数组.
	 */
	public byte[] getBytes(CharSequence chars)
	{
		// A String argument binds to the String overload. This one serves other CharSequence types
		// through toString.
		return chars == null? null:
			chars.toString().getBytes(m_Charset);
	}
    
	/**
	 * 将字符串转换成字节数组.
	 * @param s 字符串.
	 * @return 转换成的字节数组.
	 */
    public byte[] getBytes(String s)
    {
    	// Characters the charset cannot map are replaced with its default replacement bytes.
    	return s == null? null:
    		s.getBytes(m_Charset);
    }
    
	/**
	 * 将部分字节数组转换成字符串.
	 * @param bytes 字节数组.
	 * @param index 字节数组的起始位置.
	 * @param count 需要转换的字节数量.
	 * @return 转换后的字符串.
	 */
	public String getString(byte[] bytes, int index, int count)
	{
		// index and count are not checked here. The String constructor throws
		// IndexOutOfBoundsException when they fall outside bytes.
		return (bytes == null)? null: 
			new String(bytes, index, count, m_Charset);
	}
    
    /**
	 * 将字节数组转换成字符串.
	 * @param bytes 字节数组.
	 * @return 转换后的字符串.
	 */
    public String getString(byte[] bytes)
    {
    	// Malformed input is replaced, not rejected.
    	return (bytes == null)? null:
    		new String(bytes, m_Charset);
    }
 
    /**
     * 字符集.
     */
    private Charset m_Charset;
}

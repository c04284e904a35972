package com.jalvodor.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Class loader that reads a whole jar stream into memory when constructed and defines classes from
 * the stored bytes.
 */
public class JarStreamClassor extends DynamicClassor
{
	/**
	 * 构造函数.
	 * @param parent 父类加载器.
	 * @param jarInputStream Jar文件格式的一个输入流，以提取该文件的模拟 Jar 格式的内容.
	 * @exception IOException 从文件中读取数据时发生此异常.
	 */
	public JarStreamClassor(ClassLoader parent, InputStream jarInputStream)
			throws IOException
	{
		super(parent);
		// A null stream gives a loader with no entries of its own.
		if (jarInputStream != null)
			resolve(jarInputStream);
	}
	
	/**
	 * 构造函数.
	 * 构造函数将parent参数定义为系统类加载器的构造函数.
	 * @param jarInputStream Jar文件格式的一个输入流，以提取该文件的模拟 Jar 格式的内容.
	 * @exception IOException 从文件中读取数据时发生此异常.
	 */
	public JarStreamClassor(InputStream jarInputStream)
			throws IOException
	{
		this(null, jarInputStream);
	}
	
	/**
	 * 构造函数.
	 * @param parent 父类加载器.
	 * @param jarBytes Jar文件的字节流.
	 * @exception IOException 从文件中读取数据时发生此异常.
	 */
	public JarStreamClassor(ClassLoader parent, byte[] jarBytes)
			throws IOException
	{
		super(parent);
		if (jarBytes != null)
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(jarBytes);
			resolve(bais);
			bais.close();
		}
	}
	
	/**
	 * 构造函数.
	 * 构造函数将parent参数定义为系统类加载器的构造函数.
	 * @param jarBytes Jar文件的字节流.
	 * @exception IOException 从文件中读取数据时发生此异常.
	 */
	public JarStreamClassor(byte[] jarBytes)
			throws IOException
	{
		this(null, jarBytes);
	}
	
	/**
	 * 从Jar文件格式的文件输入流中提取该文件的模拟Jar格式的内容.
	 * @param jarInputStream Jar文件格式的输入流.
	 * @exception IOException 从文件中读取数据时发生此异常.
	 */
	private void resolve(InputStream jarInputStream) throws IOException
	{
		JarInputStream jis = new JarInputStream(jarInputStream);
		// A manifest at the start of the stream is consumed by JarInputStream and is not stored.
		JarEntry entry = jis.getNextJarEntry();
		while(entry != null)
		{
			String entryName = entry.getName();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the current entry, not of the whole stream.
			int count = jis.read(buffer);
			while(count != -1)
			{
				baos.write(buffer, 0, count);
				count = jis.read(buffer);
			}
			// Directory entries are stored with empty content, and a repeated name replaces the
			// earlier bytes.
			m_Entries.put(entryName, baos.toByteArray());
			
			entry = jis.getNextJarEntry();
		}
		
		// Closing jis also closes the stream that was passed in.
		jis.close();
	}
	
	/**
	 * 从 jar 文件中加载指定的类.
	 * @param interClassName 内部形式的类名称.
	 * @return 若加载成功将返回类的 Class 实例对象, 否则返回NULL.
	 */
	private Class<?> loadClassEntry(String interClassName)
	{
		if (interClassName == null)
			return null;
		
		Class<?> clazz;
		try
		{
			String entryName = interClassName.replace(".", "/");
			byte[] classBytes = m_Entries.get(entryName + ".class");
			if (classBytes == null)
				return null;
			// Errors such as ClassFormatError are not Exceptions and reach the caller.
			clazz = defineClass(interClassName, classBytes, 0, classBytes.length);
		}
		catch(Exception e)
		{
			trackbuter.track(e.toString());
			clazz = null;
		}
		return clazz;
	}
	
	@Override
	protected Class<?> findClass(String interClassName)
			throws ClassNotFoundException
	{
		Class<?> clazz = seekClass(interClassName);
		clazz = (clazz == null? loadClassEntry(interClassName): clazz);
		if (clazz == null)
			throw new ClassNotFoundException(interClassName);
		return clazz;
	}

	@Override
	protected URL findResource(String name)
	{
		if (name == null)
			return null;
		
		// A leading slash is stripped to match the stored entry names.
		String entryName = name.startsWith("/") 
				? name.substring(1):
					name;
		final byte[] entryBytes = this.m_Entries.get(entryName);
		if (entryBytes != null)
		{
			try
			{
				// A URL is returned only for a stored entry, and it reads the stored bytes.
				return new URL("memory", null, -1, "/" + entryName, new URLStreamHandler()
				{
					@Override
					protected URLConnection openConnection(URL url)
					{
						return new URLConnection(url)
						{
							@Override
							public void connect()
							{
							}

							@Override
							public InputStream getInputStream()
							{
								return new ByteArrayInputStream(entryBytes);
							}
						};
					}
				});
			}
			catch (MalformedURLException e)
			{
				trackbuter.track(e.toString());
				return null;
			}
		}
		
		return null;
	}
	
	@Override
	public InputStream getResourceAsStream(String name)
	{
		if (name == null)
			return null;
		// "/a/b.txt" is looked up as "a/b.txt".
		String entryName = name.startsWith("/")
				? name.substring(1): name;
		byte[] resourceBytes = m_Entries.get(entryName);
		// What is not stored here is asked of the parent.
		if (resourceBytes == null)
			return super.getResourceAsStream(name);
		// Each call returns a new stream over the same stored array.
		return new ByteArrayInputStream(resourceBytes);
	}
	
	/**
	 * Jar条目资源.
	 */
	private HashMap<String, byte[]> m_Entries = new HashMap<String, byte[]>();
}

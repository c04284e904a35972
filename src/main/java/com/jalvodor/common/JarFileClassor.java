package com.jalvodor.common;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * jar包文件形式的类加载器.
 * 只对 jar 文件格式封装的类文件做出处理.
 *
 */
public class JarFileClassor extends DynamicClassor
{    
	/**
	 * 构造函数.
	 * @param parent 父类加载器.
	 * @param jar 一个文件为 jar 包的文件实例对象.
	 * @exception IOException jar不是jar文件或缺少清单文件时抛出此异常.
	 */
	public JarFileClassor(ClassLoader parent, File jar) throws IOException
    {
		super(parent);
		// A null jar leaves m_JarFile null. Lookups then find nothing, so only the parent and the
		// dependences can supply classes.
		if (jar == null)
			m_JarFile = null;
		else
			m_JarFile = new JarFile(jar);
    }
	
	/**
	 * 构造函数.
	 * 构造函数将parent参数定义为系统类加载器的构造函数.
	 * @param jar 一个文件为 jar 包的文件实例对象.
	 * @exception IOException jar不是jar文件或缺少清单文件时抛出此异常.
	 */
    public JarFileClassor(File jar) throws IOException
	{
    	this(null, jar);
	}
	
	/**
	 * 构造函数.
	 * @param parent 父类加载器.
	 * @param jarFullName jar 文件所在路径的全称.
	 * @exception IOException jar不是jar文件或缺少清单文件时抛出此异常.
	 * 该异常包括文件路径地址错误的异常.
	 */
	public JarFileClassor(ClassLoader parent, String jarFullName)
			throws IOException
	{
		this(parent, jarFullName == null? null: new File(jarFullName));
	}
    
    /**
	 * 构造函数.
	 * 构造函数将parent参数定义为系统类加载器的构造函数.
	 * @param jarFullName jar 文件所在路径的全称.
	 * @exception IOException jar不是jar文件或缺少清单文件时抛出此异常.
	 * 该异常包括文件路径地址错误的异常.
	 */
    public JarFileClassor(String jarFullName)
    	throws IOException
    {
    	this(null, jarFullName == null? null: new File(jarFullName));
    }
	
	/**
	 * 从 jar 中查找指定资源条目.
	 * @param entryName 资源条目.
	 * @return 匹配的资源的资源位置结构.
	 */
	private _Location locateEntry(String entryName)
	{
		if (m_JarFile == null)
			return null;
		JarEntry entry;
		URL url;
		try
		{
			entry = m_JarFile.getJarEntry(entryName);
			if (entry == null)
				return null;
			// Builds a URL of the form jar:file:<path>!/<entry>. JarEntry.toString gives the entry
			// name.
			url = new URL("jar:file:" + m_JarFile.getName() + "!/" + entry);
		}
		catch(Exception e)
		{
			trackbuter.track(e.toString());
			return null;
		}
		_Location location = new _Location();
		location.url = url;
		// The uncompressed entry size, used to size the read buffer.
		location.size = (int)entry.getSize();
		return location;
	}
	
	/**
	 * 从 jar 中查找指定类名对应的类条目.
	 * @param interClassName 内部形式的类名称.
	 * @return 类名对应的类条目的位置结构.
	 */
	private _Location locateClassEntry(String interClassName)
	{
		if (interClassName == null)
			return null;
		// "com.x.Y" becomes "com/x/Y.class", the path of the class inside the jar.
		String entryName = interClassName.replace(".", "/");
		return locateEntry(entryName + ".class");
	}
	
	/**
	 * 从 jar 中加载指定的类.
	 * @param interClassName 内部形式的类名称.
	 * @return 若加载成功将返回类的 Class 实例对象, 否则返回NULL.
	 */
	private Class<?> loadClassEntry(String interClassName)
	{
		_Location location = locateClassEntry(interClassName);
		if (location == null)
			return null;
		
		Class<?> clazz;
		try (DataInputStream dataInputStream = new DataInputStream(location.url.openStream()))
		{
			byte[] data = new byte[location.size];
			// readFully reads exactly data.length bytes or throws EOFException, which the catch
			// below handles.
			dataInputStream.readFully(data);
			// Errors from defineClass, such as ClassFormatError, are not IOExceptions and reach
			// the caller.
			clazz = defineClass(interClassName, data, 0, data.length);
		}
		catch(IOException e)
		{
			trackbuter.track(e.toString());
			clazz = null;
		}
		return clazz;
	}
	
	/**
	 * Returns a class or throws; it never returns null.
	 */
	@Override
	protected Class<?> findClass(String interClassName)
			throws ClassNotFoundException
	{
		// The parent and the dependences are asked before the jar.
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
		// Jar entry names have no leading slash, so "/a/b.txt" is looked up as "a/b.txt".
		String entryName = name.startsWith("/")
				? name.substring(1):
					name;
		_Location location = locateEntry(entryName);
		return location != null? location.url: null;
	}
	
	/**
	 * Jar 类文件资源位置.
	 *
	 */
	private class _Location
	{
		URL url; // 资源URL路径
		int size; // 资源大小
	}
	
	/**
	 * JarFile 实例对象.
	 */
    private JarFile m_JarFile;
}

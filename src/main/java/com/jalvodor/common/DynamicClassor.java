package com.jalvodor.common;

import java.util.ArrayList;

/**
 * 用以动态加载类的 <b>Classor</b> 类.
 *
 */
public class DynamicClassor extends ClassLoader implements ITrackrop
{
	/**
	 * 被加载类出现异常时的跟踪者.
	 */
	protected final Trackbuter trackbuter = new Trackbuter();
	
	/**
	 * 构造函数.
	 * @param parent 父类加载器.
	 * 该参数若为 null, 则会以系统类加载器作为父类加载器.
	 */
	public DynamicClassor(ClassLoader parent)
	{
		// A null parent is replaced by the system class loader, so seekParent has a parent to ask.
		super(parent == null? ClassLoader.getSystemClassLoader(): parent);
	}
	
	/**
	 * 从父类加载器中寻找加载的类.
	 * @param interClassName 内部形式的类名称.
	 * @return 加载的类.
	 */
	private Class<?> seekParent(String interClassName)
	{
		ClassLoader parent = getParent();
		if (parent != null)
		{
			try
			{
				// Every failure, errors included, is swallowed so the search falls through to the
				// dependences.
				return parent.loadClass(interClassName);
			}
			catch(Throwable e)
			{
			}
		}
		
		return null;
	}
	
	/**
	 * 从已有依赖关系中寻找加载的类.
	 * @param interClassName 内部形式的类名称.
	 * @return 加载的类.
	 */
	private Class<?> seekDependence(String interClassName)
	{
		// Dependences are tried in the order they were added, and the first loader that finds the
		// class wins.
		for (ClassLoader loader: m_Dependences)
		{
			try
			{
				return loader.loadClass(interClassName);
			}
			catch (ClassNotFoundException e)
			{
				continue;
			}
		}
		return null;
	}
	
	/**
	 * 寻找类.
	 * @param interClassName 内部形式的类名称.
	 * @return 返回寻找到的类, 若一直到最后也没找到, 则返回NULL.
	 */
	protected Class<?> seekClass(String interClassName)
	{
		// The parent is asked first, then the dependences. Subclasses fall back to their own
		// entries only after both give null.
		Class<?> clazz = seekParent(interClassName);
		return clazz == null ? seekDependence(interClassName) : clazz;
	}
	
	/**
	 * 添加当前类加载器的依赖类加载器.
	 * @param dependence 类加载器.
	 * @exception NullPointerException <b>dependence</b> 为 null时发生.
	 */
	public void addDependence(ClassLoader dependence)
	{
		if (dependence == null)
			throw new NullPointerException();
		// Duplicates are kept, so the same loader added twice is tried twice.
		m_Dependences.add(dependence);
	}
	
	/**
	 * 创建指定类的新实例.
	 * @param className 类名称(一般为点分格式)
	 * @return 返回指定类创建的新实例对象.
	 * @throws NullPointerException className 为null.
	 * @exception InstantiationException 该类表示指定的类对象不能被实例化,原因可能是:
	 * <ul>
	 * 	<li>该类是一个抽象类或接口</li>
	 * 	<li>该类没有空构造函数</li>
	 * </ul>
	 * @exception IllegalAccessException 若当前的方法没有创建新实例的权限时发生.
	 * @exception ClassNotFoundException 该类未能找到类定义.
	 */
	public Object newInstance(String className) throws Exception
	{
		// loadClass asks the parent before findClass is reached.
		return loadClass(className).newInstance();
	}
	
	/**
	 * 创建指定类的新实例.
	 * @param className 类名称(一般为点分格式)
	 * @param argtypes 类构造函数参数的类型列表
	 * @param initargs 构造函数调用参数列表
	 * @return 返回指定类创建的新实例对象.
	 * @throws NullPointerException className 为null.
	 * @exception NoSuchMethodException 找不到要反射的构造函数.
	 * @exception InstantiationException 该类表示指定的类对象不能被实例化,原因可能是:
	 * <ul>
	 * 	<li>该类是一个抽象类或接口</li>
	 * 	<li>该类没有空构造函数</li>
	 * </ul>
	 * @exception IllegalAccessException 若当前的方法没有创建新实例的权限时发生.
	 * @exception ClassNotFoundException 该类未能找到类定义.
	 */
	public Object newInstance(String className, Class<?>[] argtypes, Object[] initargs) throws Exception
	{ 
		return loadClass(className).getConstructor(argtypes).newInstance(initargs);
	}
	
	/**
	 * 注册跟踪者.
	 * @param tracker 跟踪者.
	 * @param category 跟踪者类别.
	 */
	@Override
	public void registerTracker(ITracker tracker, String category)
	{
		trackbuter.registerTracker(tracker, category);
	}
	
	/**
	 * 注销跟踪者.
	 * @param tracker 跟踪者.
	 */
	@Override
	public void unregisterTracker(ITracker tracker)
	{
		trackbuter.unregisterTracker(tracker);
	}
	
	/**
	 * 注销所有跟踪者.
	 */
	@Override
	public void unregisterTracker()
	{
		trackbuter.unregisterTracker();
	}
	
	/**
	 * 依赖类加载器集合.
	 */
	private ArrayList<ClassLoader> m_Dependences = new ArrayList<ClassLoader>();
}

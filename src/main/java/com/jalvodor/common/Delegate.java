package com.jalvodor.common;

import java.lang.reflect.Method;

/**
 * 用于调用对象方法的代理类.
 *
 */
public class Delegate
{
	/**
	 * 构造函数.
	 * @param object 待代理对象.
	 * @param methodName 对象方法名称.
	 * @param argtypes 对象方法参数类型列表.
	 */
	public Delegate(Object object, String methodName, Class<?>[] argtypes)
	{
		m_Object = object;
		try
		{
			// A null object fails here and is rethrown wrapped in RuntimeException.
			Class<?> clasz = m_Object.getClass();
			try
			{
				// getDeclaredMethod finds any method declared by the object's own class, private
				// ones included. Inherited public methods are found by the getMethod fallback.
				m_Method = clasz.getDeclaredMethod(methodName, argtypes);
				m_Method.setAccessible(true);
			}
			catch (NoSuchMethodException e)
			{
				m_Method = clasz.getMethod(methodName, argtypes);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 返回调用的方法结果.
	 * @param args 方法参数列表, 该列表的类型和数量应该与构造函数指定的方法参数一致.
	 * @return 调用后的方法结果.
	 * @exception RuntimeException 方法调用错误时抛出.
	 */
	public Object invoke(Object... args)
	{
		try
		{
			// An exception thrown by the target arrives as InvocationTargetException and is
			// wrapped again.
			return m_Method.invoke(m_Object, args);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Java 对象对应的 Method 实例对象.
	 */
	private Method m_Method;
	
	/**
	 * Java 对象实例.
	 */
	private Object m_Object;
}

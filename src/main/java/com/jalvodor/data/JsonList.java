package com.jalvodor.data;

import java.util.ArrayList;

/**
 * JSON 数组
 */
public class JsonList implements Cloneable
{
	private ArrayList<Object> m_Values;

	protected JsonList(JsonList source)
	{
		this();
		
		if (source == null)
		{
			return;
		}
		
		int size = source.size();
		Object value;

		for (int idx = 0; idx < size; idx++)
		{
			value = source.getValue(idx);
			
			// Nested maps and lists are cloned for a deep copy; other values are shared as they
			// are.
			if (value instanceof JsonMap)
			{
				value = ((JsonMap) value).clone();
			}
			else if (value instanceof JsonList)
			{
				value = ((JsonList) value).clone();
			}
			
			m_Values.add(value);
		}
	}

	public JsonList()
	{
		m_Values = new ArrayList<Object>();
	}

	/**
	 * 克隆，深拷贝
	 */
	public Object clone()
	{
		return new JsonList(this);
	}

	/**
	 * 大小
	 */
	public int size()
	{
		return m_Values.size();
	}

	/**
	 * GET 获取 Object 类型值
	 */
	public Object getValue(int idx)
	{
		// An out-of-range index returns null, the same as a stored null.
		if (idx < 0 || idx >= m_Values.size())
		{
			return null;
		}
		return m_Values.get(idx);
	}

	/**
	 * get 获取值
	 * @throws Exception 
	 */
	Object get(int idx, Class<?> cls, boolean nullable) throws Exception
	{
		if (idx < 0 || idx >= m_Values.size())
		{
			throw new IllegalArgumentException();
		}

		Object obj = m_Values.get(idx);
		// nullable lets a stored null through. Boolean and Number pass false, so a null throws here
		// instead of failing on unboxing.
		if (nullable && obj == null)
		{
			return null;
		}

		if (cls.isInstance(obj))
		{
			return obj;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * GET 获取 Boolean 类型值
	 */
	public boolean getBoolean(int idx) throws Exception
	{
		return (Boolean) get(idx, Boolean.class, false);
	}

	/**
	 * GET 获取 Number 类型值
	 */
	public Number getNumber(int idx) throws Exception
	{
		return (Number) get(idx, Number.class, false);
	}

	/**
	 * GET 获取 String 类型值
	 */
	public String getString(int idx) throws Exception
	{
		return (String) get(idx, String.class, true);
	}

	/**
	 * GET 获取 JsonMap 类型值
	 */
	public JsonMap getMap(int idx) throws Exception
	{
		return (JsonMap) get(idx, JsonMap.class, true);
	}

	/**
	 * GET 获取 JsonList 类型值
	 */
	public JsonList getList(int idx) throws Exception
	{
		return (JsonList) get(idx, JsonList.class, true);
	}
	
	/**
	 * get 获取默认值
	 */
	Object get(int idx, Class<?> cls, boolean nullable, Object def)
	{
		if (idx < 0 || idx >= m_Values.size())
		{
			// A missing index or wrong type gives def instead of throwing. A stored null still
			// returns null when nullable is true.
			return def;
		}
		
		Object obj = m_Values.get(idx);
		if (nullable && obj == null)
		{
			return null;
		}

		if (cls.isInstance(obj))
		{
			return obj;
		}
		else
		{
			return def;
		}
	}

	/**
	 * GET 获取 Boolean 类型值
	 */
	public boolean getBoolean(int idx, boolean def)
	{
		// def is boxed and a null value falls through to def, so the unboxing never sees null.
		return (Boolean) get(idx, Boolean.class, false, def);
	}

	/**
	 * GET 获取 Number 类型值
	 */
	public Number getNumber(int idx, Number def)
	{
		return (Number) get(idx, Number.class, false, def);
	}

	/**
	 * GET 获取 String 类型值
	 */
	public String getString(int idx, String def)
	{
		return (String) get(idx, String.class, true, def);
	}

	/**
	 * GET 获取 JsonMap 类型值
	 */
	public JsonMap getMap(int idx, JsonMap def)
	{
		return (JsonMap) get(idx, JsonMap.class, true, def);
	}

	/**
	 * GET 获取 JsonList 类型值
	 */
	public JsonList getList(int idx, JsonList def)
	{
		return (JsonList) get(idx, JsonList.class, true, def);
	}

	/**
	 * SET Object 类型值
	 */
	void set(int idx, Object obj)
	{
		// Unlike getValue, an out-of-range index throws IndexOutOfBoundsException.
		m_Values.set(idx, obj);
	}

	/**
	 * SET Boolean 类型值
	 */
	public void setBoolean(int idx, boolean boo)
	{
		set(idx, boo);
	}

	/**
	 * SET Number 类型值
	 */
	public void setNumber(int idx, Number num)
	{
		set(idx, num);
	}

	/**
	 * SET String 类型值
	 */
	public void setString(int idx, String str)
	{
		set(idx, str);
	}

	/**
	 * SET JsonMap 类型值
	 */
	public void setMap(int idx, JsonMap jm)
	{
		set(idx, jm);
	}

	/**
	 * SET JsonList 类型值
	 */
	public void setList(int idx, JsonList jl)
	{
		set(idx, jl);
	}

	/**
	 * ADD Object 类型值
	 */
	void add(Object obj)
	{
		m_Values.add(obj);
	}

	/**
	 * ADD Boolean 类型值
	 */
	public void addBoolean(boolean boo)
	{
		add(boo);
	}

	/**
	 * ADD Number 类型值
	 */
	public void addNumber(Number num)
	{
		add(num);
	}

	/**
	 * ADD String 类型值
	 */
	public void addString(String str)
	{
		add(str);
	}

	/**
	 * ADD JsonMap 类型值
	 */
	public void addMap(JsonMap jm)
	{
		add(jm);
	}

	/**
	 * ADD JsonList 类型值
	 */
	public void addList(JsonList jl)
	{
		add(jl);
	}

	/**
	 * 移除元素
	 */
	public void remove(int idx)
	{
		if (idx < 0 || idx >= m_Values.size())
		{
			return;
		}
		
		// An out-of-range idx is ignored.
		m_Values.remove(idx);
	}

	/**
	 * 合并
	 */
	public void merge(JsonList list)
	{
		if (list == null)
		{
			return;
		}
		
		// Size is read once, so merging a list into itself appends its values exactly once.
		int size = list.size();

		for (int idx = 0; idx < size; idx++)
		{
			// Appends by reference, so nested maps and lists are shared with list.
			m_Values.add(list.getValue(idx));
		}
	}

	/**
	 * 清空
	 */
	public void clear()
	{
		m_Values.clear();
	}

	/**
	 * 转换为 Java List
	 */
	public ArrayList<Object> toArrayList()
	{
		ArrayList<Object> list = new ArrayList<Object>();
		// A new list, but nested JsonMap and JsonList values are the same objects.
		list.addAll(m_Values);
		return list;
	}
}

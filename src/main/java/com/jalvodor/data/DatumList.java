/*
 * ArrayList of IDatum elements that serializes as a JsonList, one exported element per entry.
 * Loading needs newDatum() to create each element before it imports its JSON value, and the copy
 * constructor deep-copies by cloning each source element.
 */
package com.jalvodor.data;

import java.util.ArrayList;

/**
 * 任意 IDatum 数据的结果集基础抽象类
 */
public abstract class DatumList<T extends IDatum> extends ArrayList<T> implements IDatum
{
	private static final long serialVersionUID = 1L;

	protected DatumList(DatumList<T> dl)
	{
		super();
		
		if (dl != null)
		{
			int size = dl.size();
			for (int idx = 0; idx < size; idx++)
			{
				// Each clone() result is cast unchecked to T; a null element in dl throws
				// NullPointerException here.
				super.add((T) dl.get(idx).clone());
			}
		}
	}

	public DatumList()
	{
		super();
	}
	
	/**
	 * 记录转换为 JsonList 型时调用
	 */
	protected void jsonSave(JsonList root)
	{
		int size = size();
		for (int idx = 0; idx < size; idx++)
		{
			root.add(this.get(idx).jsonExport());
		}
	}
	
	/**
	 * 创建新元素时调用
	 */
	protected abstract T newDatum();

	/**
	 * JsonList 型加载至记录时调用
	 * @throws Exception 
	 */
	protected void jsonLoad(JsonList root) throws Exception
	{
		// Decodes every entry into a temporary list first, so an exception from newDatum or
		// jsonImport leaves the current contents unchanged.
		ArrayList<T> list = new ArrayList<T>();
		int size = root.size();

		for (int idx = 0; idx < size; idx++)
		{
			Object obj = root.getValue(idx);
			// JSON nulls stay null entries rather than new data.
			if (obj == null)
			{
				list.add(null);
			}
			else
			{
				T datum = newDatum();
				datum.jsonImport(obj);
				list.add(datum);
			}
		}

		super.clear();
		
		for (int idx = 0; idx < size; idx++)
		{
			add(list.get(idx));
		}
	}

	/**
	 * 从列表中移除对象
	 */
	public void eliminate(T source)
	{
		for (int idx = 0; idx < this.size(); )
		{
			// Matches by identity, not equals, and removes every occurrence; idx is not advanced
			// after a removal because later elements shift down.
			if (this.get(idx) == source)
			{
				this.remove(idx);
			}
			else
			{
				++idx;
			}
		}
	}

	/**
	 * 列表克隆
	 */
	public abstract Object clone();

	/**
	 * @see com.jalvodor.data.IDatum#jsonExport()
	 */
	@Override
	public final Object jsonExport()
	{
        JsonList root = new JsonList();
        jsonSave(root);
        return root;
	}
	
	/**
	 * @see com.jalvodor.data.IDatum#jsonImport(java.lang.Object)
	 */
	@Override
	public void jsonImport(Object root) throws Exception
	{
		jsonLoad((JsonList) root);
	}

	/**
	 * @see com.jalvodor.data.IDatum#jsonCompose()
	 */
	@Override
	public String jsonCompose()
	{
		return JsonResolver.encode(jsonExport());
	}

	/**
	 * @see com.jalvodor.data.IDatum#jsonDecompose(java.lang.String)
	 */
	@Override
	public void jsonDecompose(String json) throws Exception
	{
		jsonImport(JsonResolver.decode(json));
	}
}

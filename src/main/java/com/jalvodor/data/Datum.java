/*
 * Base for records serialized as JSON: jsonExport hands a fresh JsonMap to the subclass's jsonSave
 * with a null name, and jsonImport passes its argument to jsonLoad as a JsonMap. jsonCompose and
 * jsonDecompose wrap these with JsonResolver text encoding.
 */
package com.jalvodor.data;

/**
 * JSON 数据序列化基础抽象类
 */
public abstract class Datum implements IDatum
{
	/**
	 * Ignores its argument.
	 */
	protected Datum(Datum datum) { }
	
	public Datum() { }

	/**
	 * 拼接前缀与后缀，前缀为 null 时仅返回后缀
	 */
	protected String meld(String value, String suffix)
	{
		return value != null ? new StringBuilder(value).append(suffix).toString() : suffix;
	}

	/**
	 * 记录转换为 JsonMap 型时调用
	 */
	protected abstract void jsonSave(String name, JsonMap root);

	/**
	 * JsonMap 型加载至记录时调用
	 * @throws Exception 
	 */
	protected abstract void jsonLoad(String name, JsonMap root) throws Exception;

	/**
	 * 记录克隆
	 */
	public abstract Object clone();

	/**
	 * @see com.jalvodor.data.IDatum#jsonExport()
	 */
	@Override
	public final Object jsonExport()
	{
		JsonMap root = new JsonMap();
		jsonSave(null, root);
		return root;
	}

	/**
	 * @see com.jalvodor.data.IDatum#jsonImport(java.lang.Object)
	 */
	@Override
	public final void jsonImport(Object root) throws Exception
	{
		// A root that is not a JsonMap fails here with ClassCastException.
		jsonLoad(null, (JsonMap) root);
	}

	/**
	 * @see com.jalvodor.data.IDatum#jsonCompose()
	 */
	@Override
	public final String jsonCompose()
	{
		return JsonResolver.encode(jsonExport());
	}

	/**
	 * @see com.jalvodor.data.IDatum#jsonDecompose(java.lang.String)
	 */
	@Override
	public final void jsonDecompose(String json) throws Exception
	{
		jsonImport(JsonResolver.decode(json));
	}
}

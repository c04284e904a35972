package com.jalvodor.data;

/**
 * 以键值对保存任意内容的数据项
 */
public class Particular extends Datum {
	
	// attributes
	// ------------------------------------
	private JsonMap m_Content;
	
	/**
	 * 构造函数体
	 */
	public Particular() { super(); m_Content = new JsonMap(); }
	
	/**
	 * Particular
	 * @param src 作为一个克隆体
	 */
	protected Particular(Particular src) {
		super(src);
		if (src != null) {
			JsonMap map = new JsonMap();
			// copyTo shares the values, so nested maps and lists are the same objects in both
			// items.
			src.copyTo(map); // 覆盖到新地图中
			m_Content = map;
		}
		else m_Content = new JsonMap();
	}
	
	// attached json overrides
	// ------------------------------------
	/**
	 * 保存到json，键名默认为"content"
	 */
	@Override protected void jsonSave(String name, JsonMap root) {
		String jsonKey = getJsonKey();
		// Stores m_Content itself, not a copy, so later changes to this item show up in root.
		// Subclasses pick the key by overriding getJsonKey.
		root.setMap(meld(name, jsonKey == null ? "content" : jsonKey), m_Content);
	}
	
	/**
	 * 从json加载，键名默认为"content"
	 */
	@Override protected void jsonLoad(String name, JsonMap root) throws Exception {
		String jsonKey = getJsonKey();
		// A missing key or a non-map value throws. A stored null leaves m_Content null.
		m_Content = root.getMap(meld(name, jsonKey == null ? "content" : jsonKey));
	}
	
	// clone new vars
	// -----------------------------------------
	@Override
	public Object clone() {
		// Copies the top-level entries into a new map through the copy constructor.
		return new Particular(this);
	}
	
	/**
	 * 内容项数
	 * @return
	 */
	public int size() {
		return m_Content.size();
	}
	
	// table getter
	// -------------------------------------------------------------------------
	/**
	 * getKey key from item
	 * @param index
	 * @return
	 */
	public String getKey(int index) {
		return m_Content.getKey(index);
	}
	
	/**
	 * getValue Value from keyvalue
	 * @param index
	 * @return
	 */
	public Object getValue(int index) {
		return m_Content.getValue(index);
	}
	
	// getter workers
	// -------------------------------------------------------------------------
	/**
	 * getBoolean
	 * @param key
	 * @param fallback
	 * @return
	 */
	public boolean getBoolean(String key, boolean fallback) {
		return m_Content.getBoolean(key, fallback);
	}
	
	/**
	 * getNumber
	 * @param key
	 * @param fallback
	 * @return
	 */
	public Number getNumber(String key, Number fallback) {
		return m_Content.getNumber(key, fallback);
	}
	
	/**
	 * getString
	 * @param key
	 * @param fallback
	 * @return
	 */
	public String getString(String key, String fallback) {
		return m_Content.getString(key, fallback);
	}
	
	/**
	 * getMap
	 * @param key
	 * @param fallback
	 * @return
	 */
	public JsonMap getMap(String key, JsonMap fallback) {
		return m_Content.getMap(key, fallback);
	}
	
	/**
	 * getList
	 * @param key
	 * @param fallback
	 * @return
	 */
	public JsonList getList(String key, JsonList fallback) {
		return m_Content.getList(key, fallback);
	}
	
	// setter workers
	// -------------------------------------------------------------------------
	/**
	 * setBoolean
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value) {
		m_Content.setBoolean(key, value);
	}
	
	/**
	 * setNumber
	 * @param key
	 * @param value
	 */
	public void setNumber(String key, Number value) {
		m_Content.setNumber(key, value);
	}
	
	/**
	 * setString
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value) {
		m_Content.setString(key, value);
	}
	
	/**
	 * setMap
	 * @param key
	 * @param value
	 */
	public void setMap(String key, JsonMap value) {
		m_Content.setMap(key, value);
	}
	
	/**
	 * setList
	 * @param key
	 * @param value
	 */
	public void setList(String key, JsonList value) {
		m_Content.setList(key, value);
	}
	
	// copy
	// ----------------------------------------------------
	/**
	 * copyTo
	 * @param target to target
	 */
	public void copyTo(JsonMap target) {
		// Same-named keys in target are overwritten in place, and the others are appended in this
		// item's order.
		for (int i = 0, c = size(); i < c; i++)
			target.set(getKey(i), getValue(i));
	}
	
	// json key
	// ----------------------------------------------------
	protected String getJsonKey() {
		// Returning null selects the default key "content".
		return null;
	}
}

package com.jalvodor.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * json解析后的数据——字典表列表
 * ------
 * 为序列化{}兼容Map、HashMap<String,Object>而设定，
 * 特殊的地方在于所有的Key都必须是字符串。
 * 为了保持有序性，采用双数组结构实现之
 */
@SuppressWarnings("unused")
public class JsonMap implements Cloneable {
	/**
	 * 克隆，嵌套的JsonMap和JsonList会一并克隆
	 */
	@Override public Object clone() { return new JsonMap(this); }
	
	// attributes
	// -------------------------------------------------------------------------
	private ArrayList<String> m_Keys = new ArrayList<String>();
	/**
	 * Parallel to m_Keys: the key and value at the same index form one entry. Every add, remove
	 * and clear must change both lists together, and insertion order is the iteration order.
	 */
	private ArrayList<Object> m_Values = new ArrayList<Object>();
	
	/**
	 * construct
	 */
	public JsonMap() { super(); }
	
	/**
	 * 克隆专用的重载，嵌套的JsonMap和JsonList会一并克隆，其他值直接引用
	 * @param map
	 */
	protected JsonMap(JsonMap map) {
		this();
		if (map == null) return;
		int size = map.size();
		for (int i = 0; i < size; i++) {
			String key = map.getKey(i);
			Object value = map.getValue(i);
			if (value instanceof JsonMap) {
				// Only JsonMap and JsonList values are copied deeply. Strings, numbers, booleans
				// and any other objects stay shared with the source.
				value = ((JsonMap)value).clone();
			}
			else if (value instanceof JsonList) {
				value = ((JsonList)value).clone();
			}
			m_Keys.add(key);
			m_Values.add(value);
		}
	}
	
	/**
	 * size
	 * @return
	 */
	public int size() { return m_Keys.size(); }
	
	/**
	 * 是否包含该key
	 * @param key
	 * @return
	 */
	public boolean contains(String key) { return m_Keys.contains(key); }
	
	// table getter
	// -------------------------------------------------------------------------
	/**
	 * getKey
	 * @param index
	 * @return
	 */
	public String getKey(int index) {
		// Out-of-range indexes, including negative ones, return null instead of throwing.
		if (index < 0 || index >= m_Keys.size()) return null;
		return m_Keys.get(index);
	}
	
	/**
	 * getValue KeyValue下标找值
	 * @param index
	 * @return
	 */
	public Object getValue(int index) {
		if (index < 0 || index >= m_Values.size()) return null;
		return m_Values.get(index);
	}
	
	// getter workers
	// -------------------------------------------------------------------------
	@SuppressWarnings("rawtypes")
	Object get(String key, Class type, boolean nullable) throws Exception {
		// This is a linear scan. set keeps keys unique, so the first match is the only one.
		int index = m_Keys.indexOf(key);
		if (index != -1) {
			Object value = m_Values.get(index);
			if (nullable && value == null) return null;
			if (type.isInstance(value)) return value;
		}
		// Reached when the key is missing, when the value has another type, or when a null is
		// stored and nullable is false.
		throw new IllegalArgumentException();
	}
	
	/**
	 * getBoolean
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public boolean getBoolean(String key) throws Exception {
		// Booleans and numbers are not nullable, so a stored null throws IllegalArgumentException
		// just like a missing key.
		return (Boolean)get(key, Boolean.class, false);
	}
	
	/**
	 * getNumber
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public Number getNumber(String key) throws Exception {
		return (Number)get(key, Number.class, false);
	}
	
	/**
	 * getString
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public String getString(String key) throws Exception {
		// Strings, maps and lists are nullable: a stored null comes back as null, while a missing
		// key still throws.
		return (String)get(key, String.class, true);
	}
	
	public JsonMap getMap(String key) throws Exception {
		return (JsonMap)get(key, JsonMap.class, true);
	}
	
	public JsonList getList(String key) throws Exception {
		return (JsonList)get(key, JsonList.class, true);
	}
	
	/**
	 * 取值，不存在或类型不符时返回fallback
	 * @param key
	 * @param fallback
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	Object get(String key, Class type, boolean nullable, Object fallback) {
		int index = m_Keys.indexOf(key);
		if (index != -1) {
			Object value = m_Values.get(index);
			if (nullable && value == null) return null;
			if (type.isInstance(value)) return value;
		}
		// Also returned for a stored null when nullable is false. For strings, maps and lists, a
		// stored null wins over the fallback.
		return fallback;
	}
	/**
	 * getBoolean
	 * @param key
	 * @param fallback
	 * @return
	 */
	public boolean getBoolean(String key, boolean fallback) {
		// The fallback is boxed on the way in, so the cast back to Boolean always succeeds.
		return (Boolean)get(key, Boolean.class, false, fallback);
	}
	
	/**
	 * getNumber
	 * @param key
	 * @param fallback
	 * @return
	 */
	public Number getNumber(String key, Number fallback) {
		return (Number)get(key, Number.class, false, fallback);
	}
	
	/**
	 * getString
	 * @param key
	 * @param fallback
	 * @return
	 */
	public String getString(String key, String fallback) {
		return (String)get(key, String.class, true, fallback);
	}
	
	/**
	 * getMap
	 * @param key
	 * @param fallback
	 * @return
	 */
	public JsonMap getMap(String key, JsonMap fallback) {
		return (JsonMap)get(key, JsonMap.class, true, fallback);
	}
	
	/**
	 * getList
	 * @param key
	 * @param fallback
	 * @return
	 */
	public JsonList getList(String key, JsonList fallback) {
		return (JsonList)get(key, JsonList.class, true, fallback);
	}
	
	/**
	 * void set(String key, Object value) 没有类型的绑定
	 * @param key
	 * @param value
	 */
	void set(String key, Object value) {
		// Null keys are ignored. An existing key keeps its position and only its value is
		// replaced; a new key is appended at the end.
		if (key == null) return;
		int index = m_Keys.indexOf(key);
		if (index != -1) m_Values.set(index, value);
		else {
			m_Keys.add(key);
			m_Values.add(value);
		}
	}
	
	/**
	 * setBoolean
	 * @param key
	 * @param value
	 */
	public void setBoolean(String key, boolean value) {
		set(key, value);
	}
	
	/**
	 * setNumber
	 * @param key
	 * @param value
	 */
	public void setNumber(String key, Number value) {
		set(key, value);
	}
	
	/**
	 * setString
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value) {
		set(key, value);
	}
	
	/**
	 * map to map
	 * @param key
	 * @param value
	 */
	public void setMap(String key, JsonMap value) {
		set(key, value);
	}
	
	/**
	 * list to list
	 * @param key
	 * @param value
	 */
	public void setList(String key, JsonList value) {
		set(key, value);
	}
	
	// 删除部分
	// -------------------------------------------------------------------------
	/**
	 * remove
	 * 仅仅只是移除掉这个，不去管子级别的孙子
	 * @param index
	 */
	public void remove(int index) {
		// Out-of-range indexes do nothing, so remove(String) of an absent key (index -1) is also a
		// no-op.
		if (index < 0 || index >= m_Keys.size()) return;
		m_Keys.remove(index);
		m_Values.remove(index);
	}
	
	/**
	 * 名称删除
	 * @param key
	 */
	public void remove(String key) { remove(m_Keys.indexOf(key)); }
	
	/**
	 * merge 合并同映射名字，如果不存在于新添加
	 * @param map to merge to
	 */
	public void merge(JsonMap map) {
		// Keys from map overwrite same-named entries in place, and the rest are appended in map's
		// order. Values are shared, not cloned.
		if (map != null) {
			int size = map.size();
			for (int i = 0; i < size; i++)
				set(map.getKey(i), map.getValue(i));
		}
	}
	
	/**
	 * clear
	 */
	public void clear() {
		m_Keys.clear();
		m_Values.clear();
	}
	
	// packing
	// ---------------------------------------------------------------------------
	/**
	 * toHashMap
	 * @return 把键值对打包成HashMap
	 */
	public HashMap<String, Object> toHashMap() {
		// The HashMap loses insertion order. Its values are the same objects, not copies.
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0, c = size(); i < c; i++)
			map.put(m_Keys.get(i), m_Values.get(i));
		return map;
	}
}

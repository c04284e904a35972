/*
 * Keeps a header value of the form main;key=value;... both as text and as a leading segment plus a
 * map of lower-cased parameter names. Setting text through the base class re-parses it and clears
 * the change flag. The setters here raise that flag; the base getValue consumes it through
 * reconstitute and rebuilds the text with constitute. clear reaches purge, which empties the
 * parsed state.
 */
package com.jalvodor.net;

import java.util.HashMap;
import java.util.Map;

public class HttpHeaderComplex extends HttpHeaderField {
	private boolean m_Changed = false;

	/**
	 * Leading segment before the first semicolon; null until a value is parsed or set.
	 */
	private String m_Superior;

	private HashMap<String, String> m_Inferiors;
	
	public HttpHeaderComplex(String name, String value) {
		super(name, value);
		
		m_Changed = false;
		m_Superior = null;
		m_Inferiors = new HashMap<String, String>();
		
		// Runs only after m_Inferiors exists, because revise starts by clearing it; the base
		// constructor just stores the text.
		revise(value);
	}

	private void resetInfo() {
		m_Changed = false;
		m_Superior = null;
		m_Inferiors.clear();
	}
	
	@Override
	protected void revise(String value) {
		resetInfo();
		
		if (value == null) {
			return;
		}
		
		if (value.length() == 0) {
			m_Superior = "";
			return;
		}
		
		String[] split = value.split(";");
		
		m_Superior = split[0];
		
		// Segments without '=' are dropped, and a repeated key keeps its last value. The value
		// after '=' is not trimmed, so "text/html;charset=utf-8" gives superior "text/html" and
		// charset "utf-8".
		for (int i = 1; i < split.length; i++) {
			String current = split[i];
			
			int index = current.indexOf('=');
			if (index != -1) {
				String key = current.substring(0, index).trim().toLowerCase();
				
				String t_value = (++index == current.length()) ? "" : current.substring(index);
				
				m_Inferiors.put(key, t_value);
			}
		}
	}

	@Override
	protected boolean reconstitute() {
		/* 当且仅当内部数据的变更状态为已变更时返回 TRUE，并重置变更状态至尚未变更 */
		
		boolean flag = m_Changed;
		
		m_Changed = false;
		
		return flag;
	}

	@Override
	protected String constitute() {
		/* 当且仅当内部数据为空时返回 NULL */
		
		if (m_Superior == null && m_Inferiors.size() == 0) {
			return null;
		}
		
		// The semicolon after the leading segment is written even with no parameters, so
		// "text/html" alone gives "text/html;". Parameters follow in HashMap order, each ending in
		// ';'.
		StringBuilder sb = new StringBuilder();
		
		if (m_Superior != null) {
			sb.append(m_Superior);
		}
		
		/* 添加第一段 */
		sb.append(";");
		
		for (Map.Entry<String, String> entry : m_Inferiors.entrySet()) {
			
			sb.append(entry.getKey());
			
			sb.append("=");
			
			sb.append(entry.getValue());
			
			sb.append(";");
		}

		/* 务必注意，此方法返回的字符串末尾一定是分号 */
		return sb.toString();
	}

	@Override
	protected void purge() {
		resetInfo();
	}

	public String getSuperior() {
		return m_Superior;
	}

	public void setSuperior(String superior) {
		m_Superior = superior;
		
		/* 标记内部数据已变更 */
		m_Changed = true;
	}

	public String getInferior(String name) {
		if (name == null) {
			return null;
		}
		
		return m_Inferiors.get(name.trim().toLowerCase());
	}
	
	/**
	 * 设置次级条目
	 * <p>
	 * “ name ”不区分大小写，且不能为空
	 * <p>
	 * 替换或添加当前 “ name ”次级条目
	 * @param name 名称
	 * @param value 数值
	 */
	public void setInferior(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException();
		}
		
		m_Inferiors.put(name.trim().toLowerCase(), value);
		
		/* 标记内部数据已变更 */
		m_Changed = true;
	}

	public void clearInferior() {
		m_Inferiors.clear();
		
		/* 标记内部数据已变更 */
		m_Changed = true;
	}
}

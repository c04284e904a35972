/*
 * Collects the HTTP header fields of one request or response. The predefined typed fields are held
 * as members and also registered in a map under their lower-cased names, so typed accessors and
 * the name-based getField and setField reach the same objects. Unknown names become
 * HttpHeaderSimple entries in the same map. parse refills the map from the headers a URLConnection
 * received, while apply and toMap read it back, skipping fields whose value is null.
 */
package com.jalvodor.net;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RFC 标准中，“ HTTP 头字段 ”分为“ 请求头字段 ”、“ 响应头字段 ”、“ 实例头字段 ”
 */
public class WebHttpHeader {
	/**
	 * 按照 “ 字段名 ” 收集 “ 字段值 ”的集合，所有字段名都是小写的
	 * <p>
	 * 它的元素大多是简单类型的字段，或少量复杂类型的字段
	 * <p>
	 * 此集合为程序提供通用的标准；而单独的字段给程序提供定制醒目的解决方案，它们是对标准的一种支持
	 */
	private HashMap<String, HttpHeaderField> m_Fields;
	
	/**
	 * 此字段用来说明服务器对范围请求的支持
	 */
	private HttpHeaderAcceptRanges m_AcceptRanges;
	
	private HttpHeaderAuthorization m_Authorization;
	
	private HttpHeaderContentDisposition m_ContentDisposition;

	private HttpHeaderContentLength m_ContentLength;
	
	private HttpHeaderContentRange m_ContentRange;

	private HttpHeaderContentType m_ContentType;
	
	private HttpHeaderEtag m_Etag;
	
	private HttpHeaderIfModifiedSince m_IfModifiedSince;
	
	private HttpHeaderIfNoneMatch m_IfNoneMatch;
	
	private HttpHeaderLastModified m_LastModified;
	
	private HttpHeaderRange m_Range;
	
	private HttpHeaderRetryAfter m_RetryAfter;
	
	/**
	 * Each typed field starts empty; resetFields then registers them in the map.
	 */
	public WebHttpHeader() { 
		m_Fields = new HashMap<String, HttpHeaderField>();
		
		m_AcceptRanges = new HttpHeaderAcceptRanges();
		
		m_Authorization = new HttpHeaderAuthorization();
		
		m_ContentDisposition = new HttpHeaderContentDisposition();
		
		m_ContentLength = new HttpHeaderContentLength();
		
		m_ContentRange = new HttpHeaderContentRange();
		
		m_ContentType = new HttpHeaderContentType();
		
		m_Etag = new HttpHeaderEtag();
		
		m_IfModifiedSince = new HttpHeaderIfModifiedSince();
		
		m_IfNoneMatch = new HttpHeaderIfNoneMatch();
		
		m_LastModified = new HttpHeaderLastModified();
		
		m_Range = new HttpHeaderRange();
		
		m_RetryAfter = new HttpHeaderRetryAfter();

		resetFields();
	}
	
	/**
	 * Clears the value and parsed data of each predefined field without touching the map.
	 */
	private void resetNormal() {
		m_AcceptRanges.clear();
		
		m_Authorization.clear();
		
		m_ContentDisposition.clear();
		
		m_ContentLength.clear();
		
		m_ContentRange.clear();
		
		m_ContentType.clear();
		
		m_Etag.clear();
		
		m_IfModifiedSince.clear();
		
		m_IfNoneMatch.clear();
		
		m_LastModified.clear();
		
		m_Range.clear();
		
		m_RetryAfter.clear();
	}
	
	/**
	 * Rebuilds the map with only the predefined fields, dropping any added by setField or parse.
	 * Each key is the lower-cased field name, such as content-type.
	 */
	private void resetFields() {
		m_Fields.clear();
		
		m_Fields.put(m_AcceptRanges.getName().toLowerCase(), m_AcceptRanges);
		
		m_Fields.put(m_Authorization.getName().toLowerCase(), m_Authorization);
		
		m_Fields.put(m_ContentDisposition.getName().toLowerCase(), m_ContentDisposition);
		
		m_Fields.put(m_ContentLength.getName().toLowerCase(), m_ContentLength);
		
		m_Fields.put(m_ContentRange.getName().toLowerCase(), m_ContentRange);

		m_Fields.put(m_ContentType.getName().toLowerCase(), m_ContentType);
		
		m_Fields.put(m_Etag.getName().toLowerCase(), m_Etag);
		
		m_Fields.put(m_IfModifiedSince.getName().toLowerCase(), m_IfModifiedSince);
		
		m_Fields.put(m_IfNoneMatch.getName().toLowerCase(), m_IfNoneMatch);
		
		m_Fields.put(m_LastModified.getName().toLowerCase(), m_LastModified);

		m_Fields.put(m_Range.getName().toLowerCase(), m_Range);
		
		m_Fields.put(m_RetryAfter.getName().toLowerCase(), m_RetryAfter);
	}
	
	/**
	 * Returns only the parsed media type, for example "text/html" for "text/html;charset=utf-8".
	 */
	public String getContentType() {
		return m_ContentType.getSuperior();
	}
	
	/**
	 * Marks the Content-Type field changed, so its next getValue rebuilds the text from its parts.
	 */
	public void setContentType(String superior) {
		m_ContentType.setSuperior(superior);
	}
	
	public String getContentCharset() {
		return m_ContentType.getCharset();
	}
	
	public void setContentCharset(String charset) {
		m_ContentType.setCharset(charset);
	}
	
	public String getAuthorization() {
		return m_Authorization.getValue();
	}
	
	public void setAuthorization(String value) {
		m_Authorization.setValue(value);
	}
	
	
	public HttpHeaderAcceptRanges acceptRanges() {
		return m_AcceptRanges;
	}
	
	public HttpHeaderAuthorization authorization() {
		return m_Authorization;
	}
	
	public HttpHeaderContentDisposition contentDisposition() {
		return m_ContentDisposition;
	}
	
	public HttpHeaderContentLength contentLength() {
		return m_ContentLength;
	}
	
	public HttpHeaderContentRange contentRange() {
		return m_ContentRange;
	}

	public HttpHeaderContentType contentType() {
		return m_ContentType;
	}

	public HttpHeaderEtag etag() {
		return m_Etag;
	}

	public HttpHeaderIfModifiedSince ifModifiedSince() {
		return m_IfModifiedSince;
	}

	public HttpHeaderIfNoneMatch ifNoneMatch() {
		return m_IfNoneMatch;
	}
	
	public HttpHeaderLastModified lastModified() {
		return m_LastModified;
	}
	
	public HttpHeaderRange range() {
		return m_Range;
	}
	
	public HttpHeaderRetryAfter retryAfter() {
		return m_RetryAfter;
	}
	
	/**
	 * 获取 HTTP 字段值，“ name ”不区分大小写
	 * @param name HTTP 字段名称
	 * @return 与 “ name ”对应的字段值，无效 name 或无效字段时返回 NULL
	 */
	public String getField(String name) {
		if (name == null) {
			return null;
		}
		
		String key = name.trim().toLowerCase();
		if (m_Fields.containsKey(key)) {
			// getValue may rebuild the text of a complex field, so after setContentCharset the
			// Content-Type text shows the new charset.
			return m_Fields.get(key).getValue();
		}

		return null;
	}
	
	/**
	 * 设置 HTTP 字段值，“ name ”不区分大小写
	 * @param name HTTP 字段名称
	 * @param value HTTP 字段值
	 */
	public void setField(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException();
		}

		String trimmed = name.trim();
		
		String key = trimmed.toLowerCase();
		// A known name goes through setValue, which re-parses complex fields. An unknown name
		// becomes a simple field that keeps the trimmed original casing as its name and is stored
		// under the lower-cased key, so later calls with any casing update it.
		if (m_Fields.containsKey(key)) {
			m_Fields.get(key).setValue(value);
		}
		else {
			m_Fields.put(key, new HttpHeaderSimple(trimmed, value));
		}
	}
	
	/**
	 * 解析 HttpURLConnection 、 HttpsURLConnection 中返回的字段
	 * @param connection HttpURLConnection 、 HttpsURLConnection 实例
	 */
	public void parse(URLConnection connection) {
		// Both resets run first: resetNormal empties the predefined fields, and resetFields drops
		// fields from an earlier parse or setField.
		resetNormal();
		
		resetFields();
		
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
			String key = entry.getKey();
			// HttpURLConnection reports the status line under a null key, which is skipped here.
			if (key == null) {
				continue;
			}

			key = key.trim();
			if (key.isEmpty()) {
				continue;
			}

			String lowerKey = key.toLowerCase();

			String value = "";

			/* 同一字段的多个值以 CRLF 连接 */

			List<String> values = entry.getValue();
			// One value is used as it is, and several are joined with CRLF, so "a=1" and "b=2"
			// give "a=1", CRLF, "b=2". An empty list leaves the empty string.
			if (values.size() == 1) {
				value = values.get(0);
			}
			else if (values.size() > 1) {
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < values.size(); i++) {
					if (i > 0) {
						sb.append("\r\n");
					}

					sb.append(values.get(i));
				}

				value = sb.toString();
			}

			// Unknown names become simple fields named with the server's casing; setValue parses
			// the text for complex fields.
			HttpHeaderField field = m_Fields.get(lowerKey);

			if (field == null) {
				/* 未预定义的字段作为简单字段收集 */
				field = new HttpHeaderSimple(key, null);

				m_Fields.put(lowerKey, field);
			}

			field.setValue(value);
		}
	}
	
	public void apply(URLConnection connection) {
		for (Map.Entry<String, HttpHeaderField> entry : m_Fields.entrySet()) {
			HttpHeaderField field = entry.getValue();
			
			// isLeisure calls getValue, which consumes the change flag and caches the rebuilt
			// text, so the getValue below returns that cached text. Fields are sent in HashMap
			// order.
			if (field.isLeisure()) {
				continue;
			}
			
			connection.setRequestProperty(field.getName(), field.getValue());
		}
	}

	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		for (Map.Entry<String, HttpHeaderField> entry : m_Fields.entrySet()) {
			HttpHeaderField field = entry.getValue();
			
			if (field.isLeisure()) {
				continue;
			}
			
			// Keys are the field names as stored, not the lower-cased map keys.
			map.put(field.getName(), field.getValue());
		}
		
		return map;
	}
}

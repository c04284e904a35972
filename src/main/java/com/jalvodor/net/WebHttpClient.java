/*
 * Runs one HTTP exchange over HttpURLConnection as a task. Callers set the address, method,
 * request headers and body, then call execute. execute configures and opens the connection, writes
 * the body, and stores the status code, parsed response headers and response bytes. The request
 * Content-Type also picks the charset for a string body, and the response Content-Type picks the
 * charset for decoding the response.
 */
package com.jalvodor.net;

import com.jalvodor.common.Convert;
import com.jalvodor.common.Encoding;
import com.jalvodor.io.IOUtility;
import com.jalvodor.thread.ITask;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebHttpClient implements ITask {
	/**
	 * Thirty seconds in milliseconds, used for both the connect timeout and the read timeout
	 * unless changed.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	/* 连接时间 */
	private int m_ConnectTimeout = DEFAULT_TIMEOUT;
	
	/* 接收时间 */
	private int m_ReadTimeout = DEFAULT_TIMEOUT;
	
	/* HTTP Request 地址 */
	private URL m_Url = null;
	
	/* HTTP Request 请求类型 */
	private String m_HttpMethod = "GET";
	
	/* HTTP Request 请求头 */
	private WebHttpHeader m_RequestHeader = new WebHttpHeader();
	
	/* HTTP Request 请求体 */
	private byte[] m_RequestContent = null;
	
	/* HTTP Response 响应头 */
	private WebHttpHeader m_ResponseHeader = new WebHttpHeader();
	
	/* HTTP Response 响应码 */
	private int m_ResponseCode = -1;

	/* HTTP Response 响应主体 */
	private byte[] m_ResponseContent = null;

	/**
	 * The request starts with media type text/html and the charset named by Encoding.UTF8. The
	 * setters mark the field changed, so its text becomes "text/html;charset=" plus that name and
	 * a closing ';'.
	 */
	public WebHttpClient() {
		HttpHeaderContentType contentType = m_RequestHeader.contentType();

		contentType.setSuperior("text/html");
		
		contentType.setCharset(Encoding.UTF8.name());
	}

	/**
	 * Replaces only the media type; the charset from the default constructor stays.
	 */
	public WebHttpClient(String superior) {
		this();
		
		m_RequestHeader.setContentType(superior);
	}
	
	public WebHttpClient(String superior, String charset) {
		this();
		
		HttpHeaderContentType contentType = m_RequestHeader.contentType();

		contentType.setSuperior(superior);
		
		contentType.setCharset(charset);
	}
	
	public void setConnectTimeout(int connectTimeout) {
		m_ConnectTimeout = connectTimeout;
	}
	
	public int getConnectTimeout() {
		return m_ConnectTimeout;
	}
	
	public void setReadTimeout(int readTimeout) {
		m_ReadTimeout = readTimeout;
	}
	
	public int getReadTimeout() {
		return m_ReadTimeout;
	}

	public void setAddress(String address) throws MalformedURLException {
		// execute opens this URL without a check, so it must be set first.
		m_Url = new URL(address);
	}
	
	public String getAddress() {
		return m_Url == null ? null : m_Url.toString();
	}
	
	public void setHttpMethod(String httpMethod) {
		m_HttpMethod = (httpMethod == null) ? "GET" : httpMethod;
	}
	
	public String getHttpMethod() {
		return m_HttpMethod;
	}
	
	public WebHttpHeader getRequestHeader() {
		return m_RequestHeader;
	}
	
	public void setRequestContent(byte[] requestContent) {
		m_RequestContent = requestContent;
	}
	
	/**
	 * The charset is read from the request Content-Type at this call, so set the charset before
	 * the body. An empty or blank charset falls back to Encoding.UTF8.
	 */
	public void setRequestContent(String content) {
		HttpHeaderContentType contentType = m_RequestHeader.contentType();

		String charset = contentType.getCharset();
		
		if (charset == null || charset.trim().isEmpty()) {
			charset = Encoding.UTF8.name();
		}

		m_RequestContent = Convert.getBytes(content, charset);
	}

	public WebHttpHeader getResponseHeader() {
		return m_ResponseHeader;
	}

	public int getResponseCode() {
		return m_ResponseCode;
	}

	public byte[] getResponseContent() {
		return m_ResponseContent;
	}

	public String getResponseString() {
		HttpHeaderContentType contentType = m_ResponseHeader.contentType();

		String charset = contentType.getCharset();
		
		// Uses the charset parsed from the response Content-Type of the last execute, else
		// Encoding.UTF8.
		if (charset == null || charset.trim().isEmpty()) {
			charset = Encoding.UTF8.name();
		}
		
		return Convert.getString(m_ResponseContent, charset);
	}

	/**
	 * A length of -1 reads to the end of the stream in 1024-byte chunks. Any other length fills a
	 * buffer of exactly that size, looping because read may return fewer bytes; for example, 3000
	 * may arrive as 1024, 1024 and 952. If the stream ends first, it throws EOFException.
	 */
	private byte[] extract(InputStream stream, int length) throws Exception {
		int count = 0;

		/* 内容长度未知（-1）时，读取至流末尾 */

		if (length == -1) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			while (true) {
				if ((count = stream.read(buffer, 0, buffer.length)) == -1) {
					break;
				}

				out.write(buffer, 0, count);
			}

			return out.toByteArray();
		}

		/* 内容长度已知时，读取指定长度，流提前结束则抛出 EOFException */

		byte[] buffer = new byte[length];

		int offset = 0;

		while (length > 0) {
			if ((count = stream.read(buffer, offset, length)) == -1) {
				throw new EOFException();
			}

			length -= count;

			offset += count;
		}

		return buffer;
	}

	private byte[] extractBody(HttpURLConnection connection) throws Exception {
		byte[] result = null;

		int contentLength = connection.getContentLength();

		/* 如果内容长度为 0，没必要再分配字节数组了，这正是期望的; HEAD 的应答没有内容 */

		if (contentLength == 0 || "HEAD".equals(connection.getRequestMethod())) {
			// No input stream is opened when the length is 0 or the method is HEAD, whose reply
			// has no body.
			return new byte[0];
		}

		InputStream stream = connection.getInputStream();
		
		result = extract(stream, contentLength);
		
		IOUtility.closeInputStream(stream);

		return result;
	}

	/**
	 * Reads the error body as far as it can: null when there is no error stream or the read fails,
	 * an empty array when the length is 0.
	 */
	private byte[] extractError(HttpURLConnection connection) {
		byte[] result = null;

		int contentLength = connection.getContentLength();

		/* 如果内容长度为 0，没必要再分配字节数组了，这正是期望的 */

		if (contentLength == 0) {
			return new byte[0];
		}

		InputStream stream = connection.getErrorStream();

		if (stream == null) {
			return result;
		}

		try {
			result = extract(stream, contentLength);
		}
		catch (Exception ex) {
			/* 取错误流本没必要再抛异常，没有错误内容也没什么大不了的 */
		}

		IOUtility.closeInputStream(stream);

		return result;
	}

	@Override
	public void execute() throws Exception {
		// Clears the response fields first, so a failed run does not leave the previous code or
		// body.
		m_ResponseCode = -1;

		m_ResponseContent = null;

		HttpURLConnection connection = (HttpURLConnection) m_Url.openConnection();

		boolean hasRequest = (m_RequestContent != null && m_RequestContent.length > 0);

		connection.setConnectTimeout(m_ConnectTimeout);
		
		connection.setReadTimeout(m_ReadTimeout);
		
		connection.setAllowUserInteraction(false);
		
		connection.setDoInput(true);
		
		// Output is enabled only for a non-empty body, so an empty array sends nothing.
		connection.setDoOutput(hasRequest);
		
		connection.setRequestMethod(m_HttpMethod);
		
		connection.setUseCaches(false);
		
		connection.setInstanceFollowRedirects(true);

		// Headers and settings are applied before connect, because HttpURLConnection rejects
		// request properties once connected.
		m_RequestHeader.apply(connection);

		connection.connect();

		try {
			if (hasRequest) {
				OutputStream stream = connection.getOutputStream();

				stream.write(m_RequestContent);
				
				stream.flush();
				
				stream.close();
			}
			
			/* getResponseCode 在响应不是有效的 HTTP 响应时返回 -1 */
			
			m_ResponseCode = connection.getResponseCode();
			
			// With code -1 neither headers nor body is read, and the content stays null. Codes
			// that WebHttpStatus.isError accepts read the error stream; others read the normal
			// stream.
			if (m_ResponseCode != -1) {
				m_ResponseHeader.parse(connection);

				m_ResponseContent = WebHttpStatus.isError(m_ResponseCode) ? extractError(connection) : extractBody(connection);
			}
		}
		catch (IOException ex) {
			// On IOException the connection is released before the exception is rethrown.
			connection.disconnect();

			throw ex;
		}

		connection.disconnect();
	}
}

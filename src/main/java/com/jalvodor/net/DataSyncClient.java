/*
 * Pulls bulletins from an HTTP endpoint on the AsynProcessor thread, driving a state machine held
 * in a _Pendant. Supply asks the receiver for a request body until that succeeds, Authorize gets a
 * token, and Connect opens the request and sends the body. Verify checks the status, Indicate
 * reads one marker byte per round, and Circulate reads a length-prefixed, digest-checked bulletin
 * and passes it to the receiver. Each step either advances pendant.step or sends it back to
 * Authorize or Connect, some paths after sleeping the detention time, so the loop keeps retrying
 * until bridle stops running. Settings sit behind m_DataLock and are re-read at each use.
 */
package com.jalvodor.net;

import com.jalvodor.common.BitConvert;
import com.jalvodor.common.Convert;
import com.jalvodor.common.Encoding;
import com.jalvodor.crypto.IAuthenticator;
import com.jalvodor.crypto.MD5Codex;
import com.jalvodor.io.IOUtility;
import com.jalvodor.thread.AsynBridle;
import com.jalvodor.thread.AsynProcessor;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据同步客户端
 */
public class DataSyncClient extends AsynProcessor {

	/**
	 * 流程步骤
	 */
	private enum _Step {
		
		/** 供奉 */
		Supply,
		
		/** 授权 */
		Authorize,
		
		/** 连接 */
		Connect,
		
		/** 校验 */
		Verify,
		
		/** 指示 */
		Indicate,
		
		/** 传递 */
		Circulate
	}
	
	/**
	 * 数据同步身份
	 */
	private class _Pendant {
		
		// 流程步骤
		public _Step step = _Step.Supply;
		
		// 令牌
		public String token = null;
		// 请求
		public byte[] requisition = null;
		
		// 连接
		public HttpURLConnection connection = null;
		// 数据流
		public InputStream stream = null;
	}

	// 认证器
	private IAuthenticator m_Authenticator = null;
	// 接收器
	private IDataSyncReceiver m_Receiver = null;
	
	// 数据锁
	private ReentrantReadWriteLock m_DataLock = null;
	// 地址
	private String m_Address = null;
	// 连接超时
	private int m_ConnectTimeout = 0;
	// 读取超时
	private int m_ReadTimeout = 0;
	// 挂起时间
	private int m_Detention = 0;
	// 最大尺寸
	private int m_MaxSize = 0;

	/**
	 * 初始化DataSyncClient
	 * @param authenticator 认证器
	 * @param receiver 接收器
	 * @param address 地址
	 */
	public DataSyncClient(IAuthenticator authenticator, IDataSyncReceiver receiver,
			String address) {
		// 设置
		this.m_Authenticator = authenticator;
		this.m_Receiver = receiver;
		
		this.m_DataLock = new ReentrantReadWriteLock();
		this.m_Address = address;
		// Defaults are a 3000 ms connect timeout, a 12000 ms read timeout, a 5000 ms wait between
		// retries and a bulletin limit of 1048576 bytes.
		this.m_ConnectTimeout = 3 * 1000;
		this.m_ReadTimeout = (4 * 3) * 1000;
		this.m_Detention = 5 * 1000;
		this.m_MaxSize = 1048576;
	}
	
	/**
	 * 初始化DataSyncClient
	 * @param authenticator 认证器
	 * @param receiver 接收器
	 */
	public DataSyncClient(IAuthenticator authenticator, IDataSyncReceiver receiver) {
		// Without an address, connect fails on each attempt and retries after the detention until
		// setUrl supplies one.
		this(authenticator, receiver, null);
	}
	
	/**
	 * 读取指定的长度字节
	 * @param bridle abort标识
	 * @param stream 数据流
	 * @param length 长度
	 * @return 包含数据的字节数组，如果失败则返回null
	 */
	private byte[] readBytes(AsynBridle bridle, InputStream stream, int length) {
		
		// 读取动态对象
		if (length == -1) {
			// A length of -1, as given for an unknown content length, reads until the end of the
			// stream in 1024-byte chunks.
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024];
				while(true) {
					
					// 读取
					int read = stream.read(buffer, 0, buffer.length);
					if (read == -1) {
						return out.toByteArray();
					}
					if (bridle.isAborted()) {
						return null;
					}
					
					out.write(buffer, 0, read);
				}
			}
			catch (Exception ex) {
				this.track(ex.toString());
				return null;
			}
		}
		
		// 读取静态对象
		try {
			// For a fixed length, reads repeat until all bytes arrive, because one read may return
			// fewer bytes than asked. For length 4, reads of 3 and then 1 leave offset 4 and size
			// 0. Reaching the end of the stream first, an abort or an exception all give null.
			byte[] data = new byte[length];
			int offset = 0;
			int size = length;
			
			while(size > 0) {
				
				// 读取
				int read = stream.read(data, offset, size);
				if (bridle.isAborted()) {
					return null;
				}
				if (read == -1) {
					this.track(new EOFException().toString());
					return null;
				}
				
				size -= read;
				offset += read;
			}
			return data;
		}
		catch (Exception ex) {
			this.track(ex.toString());
			return null;
		}
	}
	
	/**
	 * 读取错误内容
	 * @param bridle 异步标识
	 * @param connection HTTP连接
	 * @return 错误内容
	 */
	private String readError(AsynBridle bridle, HttpURLConnection connection) {
		// 读取数据
		int contentLength = connection.getContentLength();
		// The error body is read on a best-effort basis: a zero length, no error stream or a
		// failed read all give an empty string.
		if (contentLength == 0) {
			return "";
		}
		InputStream stream = connection.getErrorStream();
		if (stream == null) {
			return "";
		}
		
		byte[] data = null;
		try {
			data = this.readBytes(bridle, stream, contentLength);
		}
		finally {
			IOUtility.closeInputStream(stream);
		}
		if (data == null) {
			return "";
		}
		if (data.length == 0) {
			return "";
		}
		
		// 编码
		String encoding = connection.getContentEncoding();
		if (encoding != null) {
			encoding = encoding.trim();
		}
		if ((encoding == null) || (encoding.length() == 0)) {
			encoding = Encoding.UTF8.name();
		}
		
		return Convert.getString(data, encoding);
	}
	
	/**
	 * 读取公告
	 * @param bridle abort标识
	 * @param stream 数据流
	 * @return 包含数据的字节数组，如果失败则返回null
	 */
	private byte[] readBulletin(AsynBridle bridle, InputStream stream) {
		
		// 读取尺寸
		byte[] data = this.readBytes(bridle, stream, 4);
		if (data == null) {
			return null;
		}
		int size = BitConvert.bytesToInt32(data, 0, true);
		// The size is checked before any buffer is allocated for it. With the default limit, a
		// size of 2000000 is refused because it exceeds 1048576.
		if (size <= 0) {
			this.track("bulletin-size ", size, " invalid");
			return null;
		}
		
		// 获取最大尺寸
		this.m_DataLock.readLock().lock();
		int maxSize = this.m_MaxSize;
		this.m_DataLock.readLock().unlock();
		
		// 验证尺寸
		if (size > maxSize) {
			this.track("bulletin-size ", size, " too large");
			return null;
		}
		this.track("bulletin-size ", size);
		
		// 读取数据
		byte[] bulletin = this.readBytes(bridle, stream, size);
		if (bulletin == null) {
			return null;
		}
		
		// 读取摘要
		byte[] digest = this.readBytes(bridle, stream, 16);
		if (digest == null) {
			return null;
		}
		
		// 验证摘要
		if (!Arrays.equals(digest, MD5Codex.compute(bulletin))) {
			this.track("bulletin-digest cannot match");
			return null;
		}
		
		return bulletin;
	}
	
	/**
	 * 挂起
	 * @param bridle abort标识
	 */
	private void delay(AsynBridle bridle) {
		// Skips the wait once bridle stops running, so shutdown is not held up. An interrupted
		// sleep just ends early.
		if (bridle.isRunning()) {

			// 获取参数
			this.m_DataLock.readLock().lock();
			int detention = this.m_Detention;
			this.m_DataLock.readLock().unlock();

			// 挂起
			try {
				Thread.sleep(detention);
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * 供奉
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void supply(AsynBridle bridle, _Pendant pendant) {
		try {
			// On failure the step stays Supply, so the receiver is asked again after the
			// detention.
			pendant.requisition = this.m_Receiver.supply(this);
			pendant.step = _Step.Authorize;
		}
		catch (Exception ex) {
			this.track(ex.toString());
			this.delay(bridle);
		}
	}
	
	/**
	 * 授权
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void authorize(AsynBridle bridle, _Pendant pendant) {
		try {
			// On failure the step stays Authorize, so the authenticator is asked again after the
			// detention.
			pendant.token = this.m_Authenticator.authorize();
			pendant.step = _Step.Connect;
		}
		catch (Exception ex) {
			this.track(ex.toString());
			this.delay(bridle);
		}
	}

	/**
	 * 连接
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void connect(AsynBridle bridle, _Pendant pendant) {
		
		// 获取参数
		this.m_DataLock.readLock().lock();
		String address = this.m_Address;
		int connectTimeout = this.m_ConnectTimeout;
		int readTimeout = this.m_ReadTimeout;
		this.m_DataLock.readLock().unlock();
		
		HttpURLConnection connection = null;
		try {
			// The request body is written only when the receiver supplied non-empty bytes.
			boolean post = ((pendant.requisition != null) && (pendant.requisition.length > 0));
			
			// 初始化连接
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setAllowUserInteraction(false);
			connection.setDoInput(true);
			connection.setDoOutput(post);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			// A missing token is sent as an empty Authorization header.
			connection.setRequestProperty("Authorization", (pendant.token == null) ? "" : pendant.token);
			// 连接
			connection.connect();
			
			// 发送请求
			if (post) {
				OutputStream stream = connection.getOutputStream();
				stream.write(pendant.requisition);
				stream.flush();
				stream.close();
			}
			
			// 保存
			pendant.connection = connection;
			pendant.step = _Step.Verify;
			this.track("connected");
		}
		catch (Exception ex) {
			
			// 断开
			if (connection != null) {
				// A failed attempt releases the connection and retries Connect with the same token
				// after the detention.
				connection.disconnect();
			}
			this.track(ex.toString());
			this.delay(bridle);
		}
	}
	
	/**
	 * 验证
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void verify(AsynBridle bridle, _Pendant pendant) {
		
		// 获取HTTP状态码
		int statusCode;
		try {
			// getResponseCode waits for the response, so read timeouts and network failures show
			// up here and lead back to Connect.
			statusCode = pendant.connection.getResponseCode();
		}
		catch (Exception ex) {
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Connect;
			this.track(ex.toString());
			this.delay(bridle);
			return;
		}
		
		// 分支
		if (statusCode == HttpURLConnection.HTTP_OK) {

			try {
				pendant.stream = pendant.connection.getInputStream();
			}
			catch (Exception ex) {
				pendant.connection.disconnect();
				pendant.connection = null;
				pendant.step = _Step.Connect;
				this.track(ex.toString());
				this.delay(bridle);
				return;
			}
			pendant.step = _Step.Indicate;
		}
		else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

			// On Unauthorized, the token is handed back to the authenticator and a new one is
			// fetched at once, without the detention.
			this.m_Authenticator.abandon(pendant.token);
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Authorize;
			this.trackey("status", statusCode);
		}
		else {

			// Other statuses reconnect after the detention. The error body is read only for
			// statuses that WebHttpStatus.isError accepts, excluding 400 and -1; -1 is what
			// HttpURLConnection returns when the response is not valid HTTP.
			if ((statusCode != HttpURLConnection.HTTP_BAD_REQUEST) &&
					(statusCode != -1) && WebHttpStatus.isError(statusCode)) {
				// 记录错误
				this.trackey("status", statusCode, this.readError(bridle, pendant.connection));
			}
			else {
				this.trackey("status", statusCode);
			}
			
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Connect;
			this.delay(bridle);
		}
	}

	/**
	 * 指示
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void indicate(AsynBridle bridle, _Pendant pendant) {
		
		// 读取标记
		int marker = -1;
		try {
			// read returns 0 to 255, or -1 at the end of the stream. A 1 announces a bulletin, and
			// a 0 leaves the step at Indicate so the next round reads another byte. Any other
			// value, the end of the stream or an exception falls through to reauthorize.
			marker = pendant.stream.read();
			if (marker == -1) {
				this.track(new EOFException().toString());
			}
			else if ((marker < 0) || (marker > 1)) {
				this.trackey("marker", marker);
			}
		}
		catch (Exception ex) {
			this.track(ex.toString());
		}
		
		if (marker == 1) {
			// 传递
			pendant.step = _Step.Circulate;
			return;
		}
		if (marker == 0) {
			// 指示
			return;
		}
		
		// 重新授权
		IOUtility.closeInputStream(pendant.stream);
		pendant.stream = null;
		pendant.connection.disconnect();
		pendant.connection = null;
		pendant.step = _Step.Authorize;
	}
	
	/**
	 * 传递
	 * @param bridle abort标识
	 * @param pendant 数据同步身份
	 */
	private void circulate(AsynBridle bridle, _Pendant pendant) {
		
		// 读取数据
		this.track("read bulletin");
		byte[] bulletin = this.readBulletin(bridle, pendant.stream);
		// 验证
		if (bulletin == null) {
			// After a failed bulletin read the stream position is unknown, so the connection is
			// dropped and the cycle restarts at Authorize.
			IOUtility.closeInputStream(pendant.stream);
			pendant.stream = null;
			pendant.connection.disconnect();
			pendant.connection = null;
			pendant.step = _Step.Authorize;
			return;
		}
		
		// 执行
		this.track("execute bulletin");
		try {
			// A receiver failure is only logged. The step still returns to Indicate, because the
			// whole bulletin has already been read.
			this.m_Receiver.execute(this, bulletin);
		}
		catch (Exception ex) {
			this.track(ex.toString());
		}
		pendant.step = _Step.Indicate;
	}
	
	/**
	 * 执行
	 * @param bridle abort标识
	 */
	@Override
	protected void execute(AsynBridle bridle) {
		this.track("execute start");
		_Pendant pendant = new _Pendant();
		
		// Each pass runs one step. The loop ends only when bridle stops running, and any stream or
		// connection still open at that point is released below.
		while(bridle.isRunning()) {
			switch(pendant.step) {
			case Supply:
				// 供奉
				this.supply(bridle, pendant);
				break;
			case Authorize:
				// 授权
				this.authorize(bridle, pendant);
				break;
			case Connect:
				// 连接
				this.connect(bridle, pendant);
				break;
			case Verify:
				// 验证
				this.verify(bridle, pendant);
				break;
			case Indicate:
				// 指示
				this.indicate(bridle, pendant);
				break;
			default:
				// 传递
				this.circulate(bridle, pendant);
				break;
			}
		}
		
		// 释放
		if (pendant.stream != null) {
			IOUtility.closeInputStream(pendant.stream);
		}
		if (pendant.connection != null) {
			pendant.connection.disconnect();
		}
		this.track("execute finish");
	}
	
	/**
	 * 获取地址
	 * @return 地址
	 */
	public String getUrl() {
		// The accessors take the read or write lock, so a value changed from another thread is
		// seen by the loop at its next use.
		this.m_DataLock.readLock().lock();
		String value = this.m_Address;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置地址
	 * @param url 地址
	 */
	public void setUrl(String url) {
		this.m_DataLock.writeLock().lock();
		this.m_Address = url;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取连接超时
	 * @return 连接超时
	 */
	public int getConnectTimeout() {
		this.m_DataLock.readLock().lock();
		int value = this.m_ConnectTimeout;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置连接超时
	 * @param connectTimeout 连接超时
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.m_DataLock.writeLock().lock();
		this.m_ConnectTimeout = connectTimeout;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取读取超时
	 * @return 读取超时
	 */
	public int getReadTimeout() {
		this.m_DataLock.readLock().lock();
		int value = this.m_ReadTimeout;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置读取超时
	 * @param readTimeout 读取超时
	 */
	public void setReadTimeout(int readTimeout) {
		this.m_DataLock.writeLock().lock();
		this.m_ReadTimeout = readTimeout;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取挂起时间
	 * @return 挂起时间
	 */
	public int getDetention() {
		this.m_DataLock.readLock().lock();
		int value = this.m_Detention;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置挂起时间
	 * @param detention 挂起时间
	 */
	public void setDetention(int detention) {
		this.m_DataLock.writeLock().lock();
		this.m_Detention = detention;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取最大尺寸
	 * @return 最大尺寸
	 */
	public int getMaxSize() {
		this.m_DataLock.readLock().lock();
		int value = this.m_MaxSize;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置最大尺寸
	 * @param maxSize 最大尺寸
	 */
	public void setMaxSize(int maxSize) {
		this.m_DataLock.writeLock().lock();
		this.m_MaxSize = maxSize;
		this.m_DataLock.writeLock().unlock();
	}
}

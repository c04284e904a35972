/*
 * Runs a non-blocking TCP client with a selector and a background receive thread, and frames
 * outgoing and incoming data. connect opens the channel, resets parse state and starts the thread.
 * The thread finishes the connect, sends the shake header, then feeds each read into the
 * NarratePipe and calls explain. explain first checks that the incoming data begins with the shake
 * header, then cuts heartbeat and message frames from the pipe and hands message bodies to the
 * SocketListener. Sends are serialized by m_SendSynchr and the m_SendRequest event. Any receive
 * failure closes the selector and channel and is reported through the listener.
 */
package com.jalvodor.eduteachercontrols.socket.client;

import android.content.Context;

import com.jalvodor.common.BitConvert;
import com.jalvodor.common.DateUtility;
import com.jalvodor.eduteachercontrols.socket.utils.AutoResetEvent;
import com.jalvodor.eduteachercontrols.socket.utils.ManualResetEvent;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 客户端模式下，TCP通讯的客户端功能封装  
 */
public class NarrateClient {
	

	/**
	 * 定义接收缓冲区的大小
	 */
	private final int BUFFER_SIZE = 1024;
	
	/**
	 * 定义管道容量递增的增长因子
	 */
	private final int PIPE_FACTOR = 1024 * 4;
	
	// 内部数据
	/** 客户端对象 */
	private SocketChannel m_Client;
	/**
	 * Holds only m_Client; disconnect closes it and sets it to null, and the receive loop stops
	 * once m_Client is null.
	 */
	private Selector m_Selector;
	
	// 接收数据
	private Runnable m_RunnableReceive = new Runnable() {
		// Loops until manualTermination clears m_bRun or disconnect clears m_Client; any exception
		// ends the thread after disconnect.
		public void run() {
			// Stays false until the first successful read. Before that, a select that returns zero
			// still runs the key loop, which then finds an empty set.
			boolean canRead = false;
			// This one 1024-byte buffer is reused for every read. Only the first nReadByte bytes
			// of its backing array are passed to the pipe.
			ByteBuffer recBuffer = ByteBuffer.allocate(BUFFER_SIZE);  
	        try {  
	        	/** 如果线程没有手动终止,继续处理中 */
				while(m_bRun && m_Client != null) {
					/** 设置阻塞等待时间为15秒，超过阻塞时间后，轮询一次 */
					int n = m_Selector.select(15000);
					/** 已开始接收数据后，没有就绪的事件则继续等待 */
		            if (canRead && n == 0)
		            	continue;

		            // Reset on each pass so that a pass without a readable key does not feed the
		            // previous bytes to the pipe again.
		            int nReadByte = 0;
		            byte[] buffer = null;
	                Iterator<SelectionKey> it = m_Selector.selectedKeys().iterator();  
	                while (it.hasNext()) {  
	                	SelectionKey key = it.next();  
	                    // The key must be removed from the selected set, otherwise the next select
	                    // reports it again.
	                    it.remove();  
	                    if (key.isConnectable()) { 
	                    	if(!m_Client.isConnectionPending())
	                            continue;  
	                        // Completes the non-blocking connect. A refused connection throws
	                        // ConnectException here, which the first catch reports through
	                        // onConnectionFails.
	                        m_Client.finishConnect();
	                        // Switches the channel's interest from connect to read.
	                        m_Client.register(m_Selector, SelectionKey.OP_READ);
	                        // The client sends the shake header first. explain then expects the
	                        // first bytes received to start with the same header.
	                        transmitPacket(m_Client, NarrateFigure.ShakeHeader);
	                    } else if (key.isReadable()) {  
	                    	// read returns -1 at end of stream. That value, and also 0, is turned
	                    	// into an exception, so a closed peer ends the thread.
	                    	nReadByte = m_Client.read(recBuffer);  
	                    	if(nReadByte <= 0)
	                    		throw new Exception("Read the data failure");
	                    	// clear only resets the position to 0 for the next read. The array
	                    	// contents are written to the pipe below, before the next read
	                    	// overwrites them.
	                    	buffer = recBuffer.array();
	                    	recBuffer.clear();
	                    	canRead = true;
	                    }
	                }  
		            
		            /**
		             * 如果能接收到服务端数据，并且数据量就大于0，那么开始处理数据 
		             */
		            if(canRead && nReadByte > 0) {
		            	// This receive time is the only input to isConnected. Heartbeat frames
		            	// refresh it too.
		            	m_nMsgReceiveTime = DateUtility.getUnixTime();
		            	if(buffer != null)
		            		m_Pipe.write(buffer, 0, nReadByte);
		            	// A false result means the framing was not recognized. Turning it into an
		            	// exception sends control to the catch, which closes the connection.
		            	if(!explain())
		            		throw new Exception("Explain data failure");
		            }
				}
				
			} catch (ConnectException ce) {
				disconnect();
				ComFunction.writeRuntime(m_Context, m_TagName + "，连接失败");
				m_SocketListener.onConnectionFails(ce);
			} catch (Exception ex) {
				disconnect();
				// Only a drop that nobody asked for is reported; a manual termination stays quiet.
				if (m_bRun)
					m_SocketListener.onDisconnect(m_NarrateClient, ex);
				ComFunction.writeRuntime(m_Context, m_TagName + "，断开连接异常，根据时间，判断是主动断开，还是被动断开");
			}
		}
	};

	
	
	/** 全局上下文 */
	private Context m_Context;
	/** 连接名称 */
	private String m_TagName;
	/** 接收消息时间 */
	private long m_nMsgReceiveTime;
	/** 客户端地址 */
	private java.net.InetSocketAddress m_Address;
	
	/** 最大正文尺寸 */
	private int m_nMaxBodySize;
	
	/** 交互超时时间（秒） */
	private int m_nShakeTimeout;
	/** 发送消息超时时间（秒） */
	private int m_nSendTimeout;
	
	/* 选项状态 */
	/** 当前对象 */
	private NarrateClient m_NarrateClient;
	/** 首次通讯标记 */
	private boolean m_bFirst;
	
	/** 运行标记，手动终结后为false */
	private boolean m_bRun;
	
	// 发送消息
	/** 发送请求 */
	private AutoResetEvent m_SendRequest;
	/** 发送消息的返回值 */
	private ManualResetEvent m_SendResponse;
	/** 发送同步动作标志 */
	private Object m_SendSynchr;
	
	// 解析数据包
	/** 接收的数据管道 */
	private NarratePipe m_Pipe;
	/** 当前封包的类型 */
	private byte m_PacketType;
	/** 当前封包的尺寸 */
	private int m_PacketSize;
	/** 当前消息的数据范围尺寸 */
	private int m_DataScope;
	
	// event
	/** 连接的数据包监听器 */
	private SocketListener m_SocketListener;
	/**
	 * 构造函数
	 * @param address 套接字地址 
	 * @param maxBodySize 最大正文尺寸
	 * @param shakeTimeout 交互超时时间（秒）
	 * @param sendTimeout 发送消息超时时间（秒）
	 * @throws Exception 异常
	 */
	public NarrateClient(InetSocketAddress address,
			int maxBodySize,
			int shakeTimeout, 
			int sendTimeout) throws Exception {
		if(address == null)
			throw new Exception("address is null");
		// A maxBodySize of 0 turns off the size checks in sendPacket, sendMessage and explain.
		if(maxBodySize < 0 || maxBodySize > Integer.MAX_VALUE)
			throw new Exception("maxBodySize setting error");
		if(shakeTimeout <= 0)
			throw new Exception("shakeTimeout is less than zero");
		if(sendTimeout <= 0)
			throw new Exception("sendTimeout is less than zero");
		
		// Listener callbacks made from inside the anonymous Runnable pass this stored reference.
		m_NarrateClient = this;
		m_Address = address;
		m_nMaxBodySize = maxBodySize;
		m_nShakeTimeout = shakeTimeout;
		m_nSendTimeout = sendTimeout;
		m_bFirst = true;
		m_bRun = true;
		
		// The event starts signaled, so the first transmit passes WaitOne without blocking.
		m_SendRequest = new AutoResetEvent(true);
		m_SendResponse = new ManualResetEvent(false);
		m_SendSynchr = new Object();
		
		m_Pipe = new NarratePipe(PIPE_FACTOR);
		m_PacketType = NarratePacketType.UNKNOWN;
		m_PacketSize = 0;
		m_DataScope = 0;
	}
	
	/**
	 * 获取套接字地址
	 * @return 返回套接字地址
	 */
	public InetSocketAddress getAddress() {
		return m_Address;
	}
	
	/**
	 * 获取最大正文尺寸
	 * @return 返回最大正文尺寸
	 */
	public int getMaxBodySize() { 
		return m_nMaxBodySize; 
	}
	
	/**
	 * 获取交互超时时间（秒）
	 * @return 返回交互超时时间（秒）
	 */
	public int getShakeTimeout() {
		return m_nShakeTimeout;	
	}
	
	/**
	 * 获取发送消息超时时间（秒）
	 * @return 返回发送消息超时时间（秒）
	 */
	public int getSendTimeout() { 
		return m_nSendTimeout;	
	}
	
	/**
	 * 发送手动终结消息
	 */
	public void manualTermination() {
		// Only clears the flag. The receive loop notices it after its current select returns,
		// which can take up to 15 seconds. The catch then skips onDisconnect.
		m_bRun = false;
	}
	
	/**
	 * 检测是否手动终结消息
	 * @return 如果手动终结消息，则返回true，否则为false 
	 */
	public boolean isManualTermination() {
		return !m_bRun;
	}
	
	/**
	 * 设置全局上下文
	 * @param context 全局上下文
	 */
	public void setContext(Context context) {
		m_Context = context;
	}
	
	/**
	 * 设置连接名称
	 * @param ipAndPort 连接名称
	 */
	public void setTagName(String ipAndPort) {
		m_TagName = ipAndPort;
	}
	
	/**
	 * Returns the failure instead of throwing it, and also reports it through onConnectionFails.
	 * This dereferences m_SocketListener, so setSocketListener must be called before connect.
	 */
	public Exception connect() {
		Exception ex = null;
		try {
			m_Client = java.nio.channels.SocketChannel.open();
			// In non-blocking mode connect returns at once. The receive thread completes the
			// connection when OP_CONNECT is ready.
			m_Client.configureBlocking(false);
			m_Client.socket().setTcpNoDelay(true);

			m_Selector = Selector.open();
			m_Client.register(m_Selector, SelectionKey.OP_CONNECT);
			m_Client.connect(m_Address);
			
			// Discards leftover bytes and half-parsed frame state so a reconnect starts parsing
			// from a clean pipe, beginning with the server's shake header.
			m_bFirst = true;
			m_Pipe.Clear(true);
			m_PacketType = NarratePacketType.UNKNOWN;
			m_PacketSize = 0;
			m_DataScope = 0;
			
			// 开启一个新的线程进行消息处理。
			new Thread(m_RunnableReceive).start();
		} catch(Exception e) {
			ex = e;
			m_SocketListener.onConnectionFails(new ConnectException(ex.toString()));
		}
		
		return ex;
	}
	
	/** 断开连接 */
	public void disconnect() {
		// Closing the selector and setting both fields to null lets the receive loop's m_Client
		// check stop further passes.
		if(m_Selector != null && m_Selector.isOpen()) {
			try {
				m_Selector.close();
			} catch (IOException e) {
			}  
			m_Selector = null;
		}
		
		if(m_Client != null && m_Client.isConnected()) {
			try {
				m_Client.close();
			} catch (Exception e) {
			}
		}
		
		m_Client = null;
	}

	/**
	 * 从端口发送标准消息数据
	 * @param data 正文消息
	 * @throws Exception 异常
	 */
	public void sendPacket(byte[] data) throws Exception {
		/** 消息包长度不能超过设置的值 */
		if(data.length > m_nMaxBodySize && m_nMaxBodySize > 0){
			// Only applies when a positive limit is set.
			throw new Exception("Data volume is too large");
		}
		
		/** 按顺序一个包一个包的发送数据 */
		synchronized(m_SendSynchr) {
			// Writes the bytes as they are, without adding a frame header.
			Exception ex = transmitPacket(m_Client, data);
			if(ex != null)	throw ex;
		} 
	}
	
	/**
	 * 从端口发送Message消息数据
	 * @param message 消息
	 * @throws Exception 异常
	 */
	public void sendMessage(NarrateMessage message) throws Exception {
		// The message buffer grows in 1024-byte steps, so it can be longer than getSize. Only the
		// first nBodyLength bytes are copied.
		int nBodyLength = message.getSize();
		
		/** 消息包长度不能超过设置的值 */
		if(nBodyLength > m_nMaxBodySize && m_nMaxBodySize > 0)
			throw new Exception("Data volume is too large");
		
		/** 正文数据 */
		byte[] data = new byte[nBodyLength];
		System.arraycopy(message.getBuffer(), 0, data, 0, nBodyLength);
		
		/** 按顺序一个包一个包的发送数据 */
		synchronized(m_SendSynchr) {
			Exception ex = transmitMessage(m_Client, data);
			if(ex != null)	throw ex;
		} 
	}
	
	/**
	 * 判定是否成功连接到服务端
	 * @return 如果已经成功连接到服务端，则返回true，反之 false
	 */
	public boolean isConnected() {
		// Reports liveness from the time of the last received data, not from the socket state. If
		// the last receive was at T, the result is true at T+29 and false at T+30.
		long receiveIntervalTime = DateUtility.getUnixTime() - m_nMsgReceiveTime;
		if(receiveIntervalTime < 30) {
			return true;
		}
		
		return false;
	}

	/**
	 * 判定是否可以连接到服务端
	 * @return 如果可以连接到服务端，则返回true，反之 false
	 */
	public boolean canConnectToServer() {
		// Sends one byte of TCP urgent data as a probe. If m_Client is null, the method skips the
		// probe and returns true.
		try {
			if(m_Client != null)
					m_Client.socket().sendUrgentData(
					0xFF); // 发送紧急数据
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 发送字节（数组）串
	 * @param client 套接字处理器
	 * @param data 字节数组
	 * 
	 */
	private Exception transmitPacket(SocketChannel client, byte[] data) {
		// Returns the failure rather than throwing it, so sendPacket can rethrow it while still
		// inside its synchronized block.
		if(client == null)
			return new Exception("Connection has been disconnected");
		
		try {
			m_SendRequest.WaitOne();
		} catch (InterruptedException ex) {
			return ex;
		}

		Exception ex = null;
		
		ByteBuffer buf = ByteBuffer.wrap(data);
		try {
			// A non-blocking write may take only part of the buffer, so the loop repeats until
			// every byte is written.
			while(buf.hasRemaining()) {
				client.write(buf);
			}
		} catch (Exception e) {
			ex = e;
		}
		
		// Released after both success and failure. Otherwise the next transmit would block forever
		// in WaitOne.
		m_SendRequest.Set();

		return ex;
	}


	/**
	 * 发送字节（数组）串
	 * @param client 套接字处理器
	 * @param message 字节数组
	 * 
	 */
	private Exception transmitMessage(SocketChannel client, byte[] message) {
		if(client == null)
			return new Exception("Connection has been disconnected");
		
		// 发送请求，等待对方处理
		try {
			m_SendRequest.WaitOne();
		} catch (InterruptedException ex) {
			return ex;
		}
		
		// 构建一个普通消息头
		byte[] header = NarrateFigure.CreateVacantMessage();
		// 并将字节大小复制到消息头中
		BitConvert.int32ToBytes(message.length, true, header, NarrateFigure.HeaderSize);
			
		Exception exception = null;
		ByteBuffer buf = ByteBuffer.wrap(header);
		try {
			client.write(buf);
		} catch (Exception ex) {
			exception = ex;
		}
		
		// The body is written only if the header write did not throw.
		if(exception == null) {
			buf = ByteBuffer.wrap(message);
			m_SendResponse.Reset();
			
            try {
                while(buf.hasRemaining()) {
                    client.write(buf);
                }
            } catch(Exception ex) {
            	exception = ex;
            }
			m_SendResponse.Set();
		}
        
        // 处理完毕后，释放请求标志
		m_SendRequest.Set();
        
        return exception;
	}
	
	/**
	 * Parses every complete frame currently in the pipe. It returns true when it has consumed all
	 * it can, or when it is waiting for more bytes. It returns false on an unknown lead, an
	 * unknown type or a bad length.
	 */
	private boolean explain() throws Exception {
		// The first data after connect must begin with the shake header. That header is removed
		// before any frames are parsed.
		if(m_bFirst) {
			/** 首次通讯，如果无法交互成功，则登入认证失败 */
			if(!m_Pipe.startsWith(NarrateFigure.ShakeHeader, 
					0, 
					NarrateFigure.HeaderSize)) {
				disconnect();
				throw new IOException("Cannot shake server");
			}
			
			m_SocketListener.onShaked(m_NarrateClient);
			m_bFirst = false; // 初次交互的处理结束
			m_Pipe.remove(NarrateFigure.HeaderSize);
		}
		
        // Each frame needs at least the 4-byte header before it can be classified.
        while (m_Pipe.getSize() >= NarrateFigure.HeaderSize) {
            // 解析当前消息属于哪种消息类型
            if(m_PacketType == NarratePacketType.UNKNOWN) {
                // m_PacketType, m_PacketSize and m_DataScope persist across calls. A message whose
                // body has not fully arrived resumes here without re-reading its header.
                if(!m_Pipe.startsWith(NarrateFigure.LeadValue, 0, NarrateFigure.LeadSize)) {
                    /** 非法消息打包类型 */
                    return false;
                }
                
                // 取得消息包类型
                m_PacketType = (byte) m_Pipe.peekByte(NarrateFigure.LeadSize);
            }

            // 解析数据包
            switch (m_PacketType) {
            // A heartbeat is just the 4-byte header.
            case NarratePacketType.HEARTBEAT:
				ComFunction.writeRuntime(m_Context, m_TagName + "，接收心跳");
            	m_Pipe.remove(NarrateFigure.HeaderSize);
                break;
            case NarratePacketType.MESSAGE:
                // A m_PacketSize of zero means the body length has not been read yet. Reading it
                // needs ConsistScopeSize, which is 8 bytes.
                if(m_PacketSize == 0) {
                	if(m_Pipe.getSize() < NarrateFigure.ConsistScopeSize)
                		return true;

	                /** 取出本字段对应的数据内容的范围长度 */
	                m_DataScope = m_Pipe.peekInt32(NarrateFigure.HeaderSize, true);
	                // Rejects a negative length, a length that would overflow when the fixed size
	                // is added, and a length above a positive m_nMaxBodySize.
	                if(m_DataScope < 0)
                    	return false;
	                if(m_DataScope > Integer.MAX_VALUE - NarrateFigure.MessageFixedSize)
	                	return false;
	                if(m_nMaxBodySize > 0 && m_DataScope > m_nMaxBodySize)
	                	return false;
	                
	                // For example, a m_DataScope of 10 gives a frame of 12 + 10 = 22 bytes.
	                m_PacketSize = NarrateFigure.MessageFixedSize + m_DataScope;
                }

            	// Waits for the whole frame and keeps the parse state for the next call.
            	if(m_Pipe.getSize() < m_PacketSize)
            		return true;
            	
            	byte[] message = new byte[m_DataScope];
                // The body starts after the 12-byte fixed part, so the 4 bytes after the length
                // are skipped.
                m_Pipe.peekBytes(NarrateFigure.MessageFixedSize, message, 0, m_DataScope);
                /** 正常收到数据后，管道移除对应的数据，并置数据包类型为UNKNOWN */
                m_Pipe.remove(m_PacketSize);
                m_PacketSize = 0;
                m_DataScope = 0;
                
                // The parse state is reset before the callback, so the pipe and the fields already
                // point at the next frame.
                m_SocketListener.onReceive(this, message);
                break;
                
            default: 
        		// This branch also catches a SHAKE type that arrives after the first exchange.
        		// Returning false makes the receive thread disconnect.
        		ComFunction.writeRuntime(m_Context, m_TagName + "，接收到未知内容，会导致连接断开");
                return false;
            }
            
            /** 正常收到数据后，管道移除对应的数据，并置数据包类型为UNKNOWN */
            m_PacketType = NarratePacketType.UNKNOWN;
        }

        return true;
    }
	
	
	public void setSocketListener(SocketListener socketListener) {
		m_SocketListener = socketListener;
	}
	
	/**
	 * Callbacks run on the receive thread, except that connect calls onConnectionFails on the
	 * caller's thread when setup fails.
	 */
	public interface SocketListener {
		
		/**
		 * 与服务器交互成功后的消息提醒接口
	     * 
	     * @param client 网络通讯终结点
	     */
		public void onShaked(NarrateClient client);
		
		/**
		 * 收到消息数据时的提醒接口
	     * 
	     * @param client 网络通讯终结点
	     * @param data 接收到的正文内容
	     */
		public void onReceive(NarrateClient client, byte[] data);
		
		/**
		 * 连接断开时的提醒接口
	     * 
	     * @param client 网络通讯终结点
	     * @param ex 错误异常
	     */
		public void onDisconnect(NarrateClient client, Exception ex);
		
		/**
		 * 连接失败时的提醒接口
	     * 
	     * @param ce 连接异常
	     */
		public void onConnectionFails(ConnectException ce);
		
	}
}

/*
 * Streams frames to one sync client over a response obtained from IDataSyncPublisher. run checks
 * the Authorization header with the publisher and answers 401 or 200. It then loops once per
 * slice: adhere copies the current settings, publish may send a data frame and maintain may send a
 * one-byte idle flag. A data frame is flag 1, a 4-byte size, the payload and its 16-byte MD5,
 * which is the layout DataSyncClient's indicate and readBulletin read. The loop ends when
 * interrupt clears m_Running or when any write or publisher call throws, and the stream is then
 * closed.
 */
package com.jalvodor.net;

import com.jalvodor.common.BitConvert;
import com.jalvodor.common.Trackfactor;
import com.jalvodor.crypto.MD5Codex;
import com.jalvodor.io.IOUtility;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据同步服务端
 */
public class DataSyncServer extends Trackfactor {
	
	/**
	 * 数据同步身份
	 */
	private class _Pendant {
		
		// 数据流
		public OutputStream stream = null;
		
		// 间隔
		public int slice = 0;
		// 发布间隔轮数
		public int contrast = 0;
		// 保持间隔轮数
		public int hold = 0;
		
		// 发布
		public int publish = 0;
		// 保持
		public int maintain = 0;
	}

	// 空闲标识
	private static final byte[] m_IdleFlag = new byte[] { 0 };
	// 数据标识
	private static final byte[] m_DataFlag = new byte[] { 1 };
	
	// 发布器
	private IDataSyncPublisher m_Publisher = null;
	
	// 数据锁
	private ReentrantReadWriteLock m_DataLock = null;
	// 间隔
	private int m_Slice = 0;
	// 发布间隔轮数
	private int m_Contrast = 0;
	// 保持间隔轮数
	private int m_Hold = 0;
	
	// 运行标识
	private volatile boolean m_Running = false;
	
	/**
	 * 初始化DataSyncServer
	 * @param publisher 发布器
	 */
	public DataSyncServer(IDataSyncPublisher publisher) {
		// 设置
		this.m_Publisher = publisher;
		
		this.m_DataLock = new ReentrantReadWriteLock();
		this.m_Slice = 3 * 1000;
		this.m_Contrast = 1;
		this.m_Hold = 3;
		
		this.m_Running = false;
	}
	
	/**
	 * 遵循
	 * @param pendant 同步身份
	 */
	private void adhere(_Pendant pendant) {
		
		// 获取参数
		this.m_DataLock.readLock().lock();
		// The settings are copied each round, so setter changes apply from the next round without
		// taking the lock in publish or maintain.
		pendant.slice = this.m_Slice;
		pendant.contrast = this.m_Contrast;
		pendant.hold = this.m_Hold;
		this.m_DataLock.readLock().unlock();
	}
	
	/**
	 * 发布
	 * @param pendant 同步身份
	 * @throws Exception
	 */
	private void publish(_Pendant pendant) throws Exception {
		
		// publish counts down the rounds between supply calls. With contrast 1 it asks the
		// publisher in rounds 1, 3, 5 and so on, every 6 s at the default 3000 ms slice.
		if (pendant.publish > 0) {
			pendant.publish--;
			return;
		}
		pendant.publish = pendant.contrast;
		
		// 提供数据
		byte[] data = this.m_Publisher.supply(this);
		if ((data == null) || (data.length == 0)) {
			return;
		}
		// Sending data restarts the idle countdown, so idle flags go out only when no data has
		// been sent for a while.
		pendant.maintain = pendant.hold;
		
		// 计算摘要
		byte[] digest = MD5Codex.compute(data);
		if (digest == null) {
			throw new NoSuchAlgorithmException();
		}
		// 计算尺寸
		byte[] size = BitConvert.int32ToBytes(data.length, true);

		// 发送数据
		pendant.stream.write(DataSyncServer.m_DataFlag);
		pendant.stream.write(size);
		pendant.stream.write(data);
		pendant.stream.write(digest);
		this.m_Publisher.flush();
		this.m_Publisher.published(this);
	}
	
	/**
	 * 保持
	 * @param pendant 同步身份
	 * @throws Exception
	 */
	private void maintain(_Pendant pendant) throws Exception {
		
		// With hold 3 and nothing to publish, the idle flag goes out in round 1 and then every
		// fourth round (rounds 5, 9, and so on), every 12 s at the default slice.
		if (pendant.maintain > 0) {
			pendant.maintain--;
			return;
		}
		pendant.maintain = pendant.hold;
		
		// 发送空闲标识
		pendant.stream.write(DataSyncServer.m_IdleFlag);
		this.m_Publisher.flush();
	}
	
	/**
	 * 获取间隔
	 * @return 间隔
	 */
	public int getSlice() {
		this.m_DataLock.readLock().lock();
		int value = this.m_Slice;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置间隔
	 * @param slice 间隔
	 */
	public void setSlice(int slice) {
		this.m_DataLock.writeLock().lock();
		this.m_Slice = slice;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取发布间隔轮数
	 * @return 发布间隔轮数
	 */
	public int getContrast() {
		this.m_DataLock.readLock().lock();
		int value = this.m_Contrast;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置发布间隔轮数
	 * @param contrast 发布间隔轮数
	 */
	public void setContrast(int contrast) {
		this.m_DataLock.writeLock().lock();
		this.m_Contrast = contrast;
		this.m_DataLock.writeLock().unlock();
	}
	
	/**
	 * 获取保持间隔轮数
	 * @return 保持间隔轮数
	 */
	public int getHold() {
		this.m_DataLock.readLock().lock();
		int value = this.m_Hold;
		this.m_DataLock.readLock().unlock();
		return value;
	}
	/**
	 * 设置保持间隔轮数
	 * @param hold 保持间隔轮数
	 */
	public void setHold(int hold) {
		this.m_DataLock.writeLock().lock();
		this.m_Hold = hold;
		this.m_DataLock.writeLock().unlock();
	}

	/**
	 * 运行
	 */
	public void run() {
		this.track("run start");
		_Pendant pendant = new _Pendant();
		
		try {
			
			// 验证身份
			String token = this.m_Publisher.header("Authorization");
			if (!this.m_Publisher.verify(token)) {
				this.track("invalid token");
				this.m_Publisher.respond(HttpURLConnection.HTTP_UNAUTHORIZED);
				return;
			}
			pendant.stream = this.m_Publisher.dispatch();
			this.m_Publisher.respond(HttpURLConnection.HTTP_OK);
			
			// 发布数据
			this.m_Running = true;
			while(this.m_Running) {
				this.adhere(pendant);
				this.publish(pendant);
				this.maintain(pendant);
				Thread.sleep(pendant.slice);
			}
		}
		catch (Exception ex) {
			this.track(ex.toString());
		}
		
		// 释放
		if (pendant.stream != null) {
			IOUtility.closeOutputStream(pendant.stream);
		}
		
		this.track("run finish");
	}
	
	/**
	 * 打断
	 */
	public void interrupt() {
		// This volatile write is read by the run loop on another thread, and run exits after
		// finishing its current round.
		this.m_Running = false;
	}
}

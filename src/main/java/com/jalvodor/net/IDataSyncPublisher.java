package com.jalvodor.net;

import java.io.OutputStream;

/**
 * 数据同步发布器
 */
public interface IDataSyncPublisher {
	/** 请求头字段 */
	String header(String name);
	
	/** 验证令牌 */
	boolean verify(String token);
	
	/** 响应状态码 */
	void respond(int statusCode);
	
	/** 响应数据流 */
	OutputStream dispatch();
	
	/** 提供要发布的数据 */
	byte[] supply(DataSyncServer server);
	
	/** 刷新数据流 */
	void flush();
	
	/** 数据已发布 */
	void published(DataSyncServer server);
}

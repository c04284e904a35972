package com.jalvodor.net;

/**
 * 数据同步接收器
 */
public interface IDataSyncReceiver {
	/** 连接时发送的请求 */
	byte[] supply(DataSyncClient client);
	
	/** 执行收到的公告 */
	void execute(DataSyncClient client, byte[] bulletin);
}

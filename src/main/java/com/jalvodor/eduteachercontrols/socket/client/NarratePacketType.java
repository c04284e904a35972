package com.jalvodor.eduteachercontrols.socket.client;

/**
 * Socket 通讯的封包类型
 */
public class NarratePacketType {
	/** 初始交互 */
	public static final byte SHAKE = 0x1;
	/** 心跳包 */
	public static final byte HEARTBEAT = 0x2;
	/** 一般情况下的正文消息 */
	public static final byte MESSAGE = 0x3;
	/** 该通讯消息尚未确定，需要经过解析和加工，最后确定其消息类型的属性 */
	public static final byte UNKNOWN = 0x0;

}

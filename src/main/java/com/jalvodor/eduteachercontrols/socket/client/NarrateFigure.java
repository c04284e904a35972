/*
 * Defines the wire frame. Every frame begins with the 3 lead bytes and one type byte, which make
 * up the 4-byte header. A message frame adds a 4-byte body length at offset 4 and 4 more bytes, so
 * its body starts at offset 12. The static block builds the three fixed 4-byte headers.
 */
package com.jalvodor.eduteachercontrols.socket.client;

/**
 * 构建整个Socket通讯管线内的标准图形象征
 */
public class NarrateFigure {

	public static final byte[] LeadValue = { (byte) 0xEE, (byte) 0x99, (byte) 0x11 };
	public static final int LeadSize = LeadValue.length;
	
	public static final int HeaderSize = LeadSize + 1;
		
	public static final int ConsistScopeSize = HeaderSize + 4;
	
	public static final int MessageFixedSize = ConsistScopeSize + 4;
	
	public static byte[] ShakeHeader;
	public static byte[] HeartbeatHeader;
	public static byte[] MessageHeader;

	
	static {
		ShakeHeader = new byte[HeaderSize];
		System.arraycopy(LeadValue, 0, ShakeHeader, 0, LeadSize);
		ShakeHeader[LeadSize] = NarratePacketType.SHAKE;
		
		HeartbeatHeader = new byte[HeaderSize];
		System.arraycopy(LeadValue, 0, HeartbeatHeader, 0, LeadSize);
		HeartbeatHeader[LeadSize] = NarratePacketType.HEARTBEAT;
		
		MessageHeader = new byte[HeaderSize];
		System.arraycopy(LeadValue, 0, MessageHeader, 0, LeadSize);
		MessageHeader[LeadSize] = NarratePacketType.MESSAGE;
	}
	
	/**
	 * 初始化消息头
	 * @return 返回一个初始化的消息数组
	 */
	public static byte[] CreateVacantMessage() {
		// Returns a new 12-byte array: the message header, then zeros at offsets 4 to 11, which
		// transmitMessage later fills with the body length.
		byte[] header = new byte[MessageFixedSize];
		for(int i = HeaderSize; i < MessageFixedSize; i++)
			header[i] = 0;
		
		System.arraycopy(MessageHeader, 0, header, 0, HeaderSize);
		
		return header;
	}
}

package com.jalvodor.eduteachercontrols.socket.client;

/**
 * 数据流缓冲区的读取标记
 */
public class NarrateBookmark {
	
	/**
	 * 定义缓冲区起始位置的标签
	 */
	private static NarrateBookmark m_Begin = new NarrateBookmark(0);
	
	/**
	 * 定义缓冲区结束位置的标签
	 */
	private static NarrateBookmark m_End = new NarrateBookmark(-1);
	
	/**
	 * 定义缓冲区偏移量
	 */
	private int m_Offset;

	/**
	 * 构造函数
	 * @param offset 缓冲区偏移量
	 */
	public NarrateBookmark(int offset) {
		// Offset 0 is the begin mark and -1 the end mark. NarrateMessage.SetReadingMark moves any
		// offset outside 0..size to the end of the message.
		this.m_Offset = offset;
	}
	
	/**
	 * 获取缓冲区偏移量
	 * @return 返回缓冲区偏移量
	 */
	public int getOffset() {
		return m_Offset;
	}
	
	/**
	 * 返回缓冲区起始位置标记
	 * @return 返回缓冲区起始位置
	 */
	public static NarrateBookmark getBegin() {
		return m_Begin;
	}
	
	/**
	 * 返回缓冲区的结束位置的标记
	 * @return 返回缓冲区的结束位置的标记
	 */
	public static NarrateBookmark getEnd() {
		return m_End;
	}
	
	/**
	 * 复制出一个副本
	 * @return 返回拷贝的新副本
	 */
	public NarrateBookmark Replicate() {
		return new NarrateBookmark(m_Offset);
	}

}

/*
 * Carries a tag and a running flag that one thread clears with abort while another polls it.
 */
package com.jalvodor.thread;

public class AsynBridle {
	private Object m_Tag;
	private volatile boolean m_Running;
	public AsynBridle(Object tag) {
		m_Tag = tag;
		m_Running = true;
	}
	public void abort() {
		m_Running = false;
	}
	public boolean isRunning() {
		return m_Running;
	}
	public boolean isAborted() {
		return !m_Running;
	}
	public Object tag() {
		return m_Tag;
	}
}

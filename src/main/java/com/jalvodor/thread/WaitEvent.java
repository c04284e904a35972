/*
 * Blocks await callers until awake. An awake that comes before any wait is kept, and two awakes in
 * a row release only one waiter.
 */
package com.jalvodor.thread;

/**
 * Auto-reset event: awake is remembered until one await consumes it.
 */
public class WaitEvent {
	private boolean m_Signaled = false;
	
	public synchronized void await() {
		while (!m_Signaled) {
			try{
				wait();
			}catch(InterruptedException e){
				// An interrupt ends the wait and leaves any signal for the next await.
				return;
			}
		}
		m_Signaled = false;
	}
	
	public synchronized void awake() {
		m_Signaled = true;
		notify();
	}
}

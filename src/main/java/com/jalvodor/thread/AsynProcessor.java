package com.jalvodor.thread;

import com.jalvodor.common.Trackfactor;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AsynProcessor extends Trackfactor {
	private AsynBridle m_Bridle = null;
	private AtomicReference<Thread> m_Reference = new AtomicReference<Thread>(null);
		
	private void doStart(final Object tag) {
		// A start call is ignored while a worker is alive. The worker clears the reference itself
		// when execute returns, so start works again afterwards; a worker that outlived a timed
		// stop leaves the reference of the one started after it.
		if (m_Reference.get()!=null) return;
		m_Bridle = new AsynBridle(tag);
		Thread newThread = new Thread(new Runnable() {
			public void run() {
				execute(m_Bridle);
				m_Reference.compareAndSet(Thread.currentThread(), null);
			}
		});
		m_Reference.set(newThread);
		PriorStart(m_Bridle);
		newThread.start();
		PosteriorStart(m_Bridle);
	}
			
	private void doStop(int timeout) {
		// Clearing the reference first makes a repeated stop return at once.
		Thread oldThread = m_Reference.getAndSet(null);
		if (oldThread==null) return;
		// Abort is set before the interrupt, so execute sees it when it wakes.
		m_Bridle.abort();
		PriorInterrupt();
		oldThread.interrupt();
		PosteriorInterrupt();
		// 0 means do not wait. -1 waits without limit and only comes from stop(). Exceptions from
		// join are swallowed.
		if (timeout!=0){ try{
			if (timeout==-1){
				oldThread.join();
			}else{
				oldThread.join(timeout);
			}
		}catch(Exception e){}}
	}
	
	protected void PriorStart(AsynBridle bridle) {}
	
	protected void PosteriorStart(AsynBridle bridle) {}
	
	protected void PriorInterrupt() {}
	
	protected void PosteriorInterrupt() {}
	
	protected abstract void execute(AsynBridle bridle);
	
	public synchronized void start(Object tag) {
		doStart(tag);
	}
		
	public synchronized void start() {
		doStart(null);
	}

	public synchronized void stop(int millis) {
		if (millis<0) throw new IllegalArgumentException("millis");
		doStop(millis);
	}
		
	public synchronized void stop() {
		doStop(-1);
	}		
	
}

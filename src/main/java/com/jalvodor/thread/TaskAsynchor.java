/*
 * Runs supplied tasks one at a time on one worker thread and reports each result or exception to
 * its callback along with its tag. supply pushes onto stacks and wakes the worker, so the newest
 * pending task runs first. start creates the worker; stop discards pending tasks, wakes the worker
 * and joins it.
 */
package com.jalvodor.thread;

import java.util.Stack;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TaskAsynchor implements Runnable {
	private ReentrantReadWriteLock m_TaskLock = new ReentrantReadWriteLock();
	/**
	 * Tasks, callbacks and tags sit in three parallel stacks kept index-aligned: every push and
	 * pop touches all three under the write lock.
	 */
	private Stack<ITask>m_Tasks = new Stack<ITask>();
	private Stack<ITaskCallback>m_Callbacks = new Stack<ITaskCallback>();
	private Stack<Object> m_Tags = new Stack<Object>();
	//running status
	private volatile boolean m_Continue = true;
	private WaitEvent m_WaitEvent = new WaitEvent();	
	//thread object
	private Thread m_Thread = null;
	
	private void execute() {
		ITask task;
		ITaskCallback callback; 
		Object tag;
		for (;m_Continue;) {
			if (m_Tasks.isEmpty()){
				// The loop rechecks m_Continue after waking, so stop can end a worker that is idle
				// on an empty stack.
				m_WaitEvent.await();
				if (!m_Continue) break;//stop or exit
				continue;
			}
			//obtain the task in lock
			m_TaskLock.writeLock().lock();
			task = m_Tasks.pop();
			callback = m_Callbacks.pop();
			tag = m_Tags.pop();
			m_TaskLock.writeLock().unlock();
			//resolve the task out of lock
			if (!m_Continue) break;//stop or exit
			Exception exception = null;
			try{
				task.execute();
			}catch(Exception e){
				exception = e;
			}
			// With a null callback the outcome is dropped. Exceptions thrown by the callback
			// itself are swallowed, so the loop keeps running.
			if (callback!=null){try{
				if (exception==null){
					callback.onComplete(task, tag);
				}else{
					callback.onException(task, tag, exception);
				}
			}catch(Exception e){/*do nothing*/}}
		}		
	}
	
	
	/*
	 * interface Runnable
	 */
	@Override
	public void run() {
		// Only the thread made by start may run the loop; calling run from any other thread
		// throws.
		if (Thread.currentThread()!=m_Thread) throw new IllegalStateException();
		execute();
	}
	
	
	/*
	 * public methods
	 */
	
	public void supply(ITask task, ITaskCallback callback, Object tag) {
		if (task==null) throw new IllegalArgumentException();
		m_TaskLock.writeLock().lock();
		m_Tasks.push(task);
		m_Callbacks.push(callback);
		m_Tags.push(tag);
		m_TaskLock.writeLock().unlock();
		m_WaitEvent.awake();
	}
	
	public int getHoldCount() {
		int result;
		m_TaskLock.readLock().lock();
		result = m_Tasks.size();
		m_TaskLock.readLock().unlock();
		return result;
	}
	
	public synchronized void start() {
		if (m_Thread!=null) return;
		m_Continue = true;
		//create thread
		m_Thread = new Thread(this);
		m_Thread.start();
	}
	
	public synchronized void stop() {
		if (m_Thread==null) return;
		//stop thread
		m_Continue = false;
		m_TaskLock.writeLock().lock();
		m_Tasks.clear();
		m_Callbacks.clear();
		m_Tags.clear();
		m_TaskLock.writeLock().unlock();
		m_WaitEvent.awake();
		try{
			//wait for it to end
			m_Thread.join();
		}catch(Exception e){/*do nothing*/}
		//clear thread
		m_Thread = null;		
	}
	
}

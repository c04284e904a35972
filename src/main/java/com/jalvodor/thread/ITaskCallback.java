/*
 * Hears that a task either completed or threw, together with its tag.
 */
package com.jalvodor.thread;

public interface ITaskCallback {
	void onComplete(ITask task, Object tag);
	
	void onException(ITask task, Object tag, Exception exception);
}

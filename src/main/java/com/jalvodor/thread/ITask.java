/*
 * A unit of work whose execute may throw any Exception.
 */
package com.jalvodor.thread;

public interface ITask {
	void execute() throws Exception;
}

/*
 * Sleeps the given milliseconds, ignoring interruption and negative-argument exceptions.
 */
package com.jalvodor.thread;

public class ThreadUtility {
	public static void sleep(long millis) {
		try{
			Thread.sleep(millis);
		}catch(Exception e){/*do nothing*/}
	}
}

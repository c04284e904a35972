package com.jalvodor.thread;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AsynProcessorTest {
	static class Worker extends AsynProcessor {
		final AtomicInteger runs = new AtomicInteger();
		volatile CountDownLatch entered = new CountDownLatch(1);
		volatile Object tag;
		volatile boolean aborted;

		@Override
		protected void execute(AsynBridle bridle) {
			tag = bridle.tag();
			runs.incrementAndGet();
			entered.countDown();
			while (bridle.isRunning()) {
				ThreadUtility.sleep(10000);
			}
			aborted = bridle.isAborted();
		}
	}

	@Test
	public void workerRunsUntilStopped() throws Exception {
		Worker w = new Worker();
		w.start("job");
		assertTrue(w.entered.await(5, TimeUnit.SECONDS));
		// ignored while the worker is alive
		w.start("again");
		long t = System.nanoTime();
		// aborts, interrupts the sleep and waits for execute to return
		w.stop();
		assertTrue(System.nanoTime() - t < 5000000000L);
		assertTrue(w.aborted);
		assertEquals("job", w.tag);
		assertEquals(1, w.runs.get());
		w.stop();
		try {
			w.stop(-1);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		w.entered = new CountDownLatch(1);
		w.start("next");
		assertTrue(w.entered.await(5, TimeUnit.SECONDS));
		assertEquals("next", w.tag);
		w.stop(5000);
		assertEquals(2, w.runs.get());
	}

	@Test
	public void waitEventAndSleepRules() throws Exception {
		WaitEvent e = new WaitEvent();
		// awake is remembered, and two awakes make one signal
		e.awake();
		e.awake();
		e.await();
		Thread waiter = new Thread(e::await);
		waiter.start();
		waiter.join(50);
		assertTrue(waiter.isAlive());
		e.awake();
		waiter.join(5000);
		assertFalse(waiter.isAlive());

		waiter = new Thread(e::await);
		waiter.start();
		waiter.interrupt();
		waiter.join(5000);
		assertFalse(waiter.isAlive());

		Thread.currentThread().interrupt();
		long t = System.nanoTime();
		ThreadUtility.sleep(5000);
		assertTrue(System.nanoTime() - t < 2000000000L);
		assertFalse(Thread.interrupted());
	}
}

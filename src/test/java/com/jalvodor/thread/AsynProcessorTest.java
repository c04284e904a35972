package com.jalvodor.thread;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
	public void aWorkerThatOutlivesATimedStopLeavesTheNextOneStoppable() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final List<AsynBridle> bridles = new CopyOnWriteArrayList<AsynBridle>();
		final Thread[] first = new Thread[1];
		AsynProcessor p = new AsynProcessor() {
			@Override
			protected void execute(AsynBridle bridle) {
				if (bridles.isEmpty()) first[0] = Thread.currentThread();
				bridles.add(bridle);
				while (bridle.isRunning()) {
					ThreadUtility.sleep(10000);
				}
				// the first worker lingers past the timed stop
				if (first[0] == Thread.currentThread()) {
					try { release.await(); } catch (InterruptedException e) { }
				}
			}
		};
		p.start();
		while (bridles.size() < 1) Thread.sleep(5);
		p.stop(50);
		p.start();
		while (bridles.size() < 2) Thread.sleep(5);
		release.countDown();
		first[0].join(5000);
		// the old worker's end does not forget the new one: stop still aborts it
		p.stop(5000);
		assertTrue(bridles.get(1).isAborted());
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

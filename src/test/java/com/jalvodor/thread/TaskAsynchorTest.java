package com.jalvodor.thread;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class TaskAsynchorTest {
	private final TaskAsynchor m_Asynchor = new TaskAsynchor();
	private final List<String> m_Log = new CopyOnWriteArrayList<String>();

	@After
	public void tearDown() {
		m_Asynchor.stop();
	}

	private ITask task(final String name, final CountDownLatch gate, final Exception failure) {
		return () -> {
			if (gate != null) {
				gate.await(5, TimeUnit.SECONDS);
			}
			m_Log.add(name);
			if (failure != null) {
				throw failure;
			}
		};
	}

	private ITaskCallback callback(final CountDownLatch done, final boolean rethrow) {
		return new ITaskCallback() {
			public void onComplete(ITask task, Object tag) {
				m_Log.add("ok:" + tag);
				done.countDown();
				if (rethrow) {
					throw new IllegalStateException();
				}
			}
			public void onException(ITask task, Object tag, Exception exception) {
				m_Log.add("fail:" + tag + ":" + exception.getMessage());
				done.countDown();
			}
		};
	}

	private void awaitIdle() throws InterruptedException {
		for (int i = 0; i < 5000 && m_Asynchor.getHoldCount() > 0; i++) {
			Thread.sleep(1);
		}
	}

	@Test
	public void runsTasksAndReportsToCallback() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		m_Asynchor.start();
		m_Asynchor.supply(task("a", null, new Exception("boom")), callback(done, false), "t1");
		awaitIdle();
		m_Asynchor.supply(task("b", null, null), callback(done, false), "t2");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("[a, fail:t1:boom, b, ok:t2]", m_Log.toString());
	}

	@Test
	public void newestTaskRunsFirstAndStopDropsPending() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(3);
		m_Asynchor.start();
		m_Asynchor.supply(task("first", gate, null), callback(done, true), 0);
		awaitIdle();
		m_Asynchor.supply(task("x", null, null), null, 1);
		m_Asynchor.supply(task("y", null, null), callback(done, false), 2);
		m_Asynchor.supply(task("z", null, null), callback(done, false), 3);
		assertEquals(3, m_Asynchor.getHoldCount());
		gate.countDown();
		// a throwing callback and a null callback leave the worker running
		assertTrue(done.await(5, TimeUnit.SECONDS));
		awaitIdle();
		CountDownLatch hold = new CountDownLatch(1);
		m_Asynchor.supply(task("blocked", hold, null), null, null);
		awaitIdle();
		assertEquals("[first, ok:0, z, ok:3, y, ok:2, x]", m_Log.toString());

		try {
			m_Asynchor.supply(null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			m_Asynchor.run();
			fail();
		} catch (IllegalStateException expected) {
		}

		// stop clears the queue while the current task runs, then waits for it
		m_Asynchor.supply(task("dropped", null, null), null, null);
		Thread stopper = new Thread(m_Asynchor::stop);
		stopper.start();
		awaitIdle();
		hold.countDown();
		stopper.join(5000);
		assertFalse(stopper.isAlive());
		assertEquals("blocked", m_Log.get(m_Log.size() - 1));
	}
}

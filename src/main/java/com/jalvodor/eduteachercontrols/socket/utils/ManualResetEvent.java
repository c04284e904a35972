/*
 * Builds a manually reset signal on CountDownLatch, where count zero means signalled and count one
 * means unsignalled. Set opens the current latch, which releases every waiter and lets later
 * WaitOne calls return at once. That lasts until Reset swaps in a fresh count-one latch, and the
 * volatile field lets other threads see the swap.
 */
package com.jalvodor.eduteachercontrols.socket.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *  @ClassName: ManualResetEvent
 *  @package com.jalvodor.eduteachercontrols.socket.utils
 *  @Description:   同步信号事件
 */
public class ManualResetEvent {

    private final Integer    mutex = new Integer(-1);
    private volatile CountDownLatch  event;

    public ManualResetEvent(boolean initialState) {
        if (initialState) {
            event = new CountDownLatch(0);
        } else {
            event = new CountDownLatch(1);
        }
    }

    public void Set() {
        event.countDown();
    }

    public void Reset() {
        synchronized (mutex) {
            // The latch is replaced only when signalled, so threads already waiting on an
            // unsignalled latch stay attached to it.
            if (event.getCount() == 0) {
                event = new CountDownLatch(1);
            }
        }
    }

    public void WaitOne() throws InterruptedException {
        event.await();
    }

    public boolean WaitOne(int timeout, TimeUnit unit) throws InterruptedException {
        return event.await(timeout, unit);
    }

    public boolean IsSignalled() {
        return event.getCount() == 0;
    }
    //传入信号等待时间毫秒，默认0不阻塞（如果已有信号，立刻执行否则阻塞等待）
    public boolean WaitOne(int timeout) throws InterruptedException {
        return WaitOne(timeout, TimeUnit.MILLISECONDS);
    }
}

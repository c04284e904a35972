/*
 * Blocks WaitOne callers until Set, letting exactly one of them through per signal.
 */
package com.jalvodor.eduteachercontrols.socket.utils;

/**
 *  @ClassName: AutoResetEvent
 *  @package com.jalvodor.eduteachercontrols.socket.utils
 *  @Description:   自动复位的同步信号事件：每次Set只放行一个等待者
 */
public class AutoResetEvent {

    private final Object mutex = new Object();
    private boolean signalled;

    public AutoResetEvent(boolean initialState) {
        signalled = initialState;
    }

    public void Set() {
        synchronized (mutex) {
            signalled = true;
            mutex.notify();
        }
    }

    public void WaitOne() throws InterruptedException {
        synchronized (mutex) {
            // The loop guards against spurious wakeups and against another waiter taking the
            // signal first.
            while (!signalled) {
                mutex.wait();
            }
            // Consuming the signal here is what resets it, so two Sets before any wait release
            // only one waiter.
            signalled = false;
        }
    }
}

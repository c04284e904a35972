/*
 * Tests Trackbuter, which passes each tracked value to every registered ITracker, with the name it
 * was registered under and a time. Also tests Trackfactor, a base class whose track methods reach
 * only its own trackers. track concatenates values, trackie joins them with a separator, and
 * trackey pairs keys with values as "k:v" joined by commas.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TrackbuterTest {
    /**
     * Records each call as "name=content" and asserts that every call carries a time.
     */
    static class Log implements ITracker {
        final List<String> got = new ArrayList<String>();

        public void accept(String name, Date time, String content) {
            assertNotNull(time);
            got.add(name + "=" + content);
        }
    }

    @Test
    public void fansOutToEveryRegisteredTracker() {
        Trackbuter t = new Trackbuter();
        Log a = new Log(), b = new Log();
        t.registerTracker(a, "a");
        t.registerTracker(b, "b");
        // This tracker always throws, yet the others still receive "x", so one failing tracker
        // does not stop the rest.
        t.registerTracker(new ITracker() {
            public void accept(String name, Date time, String content) {
                throw new IllegalStateException();
            }
        }, "bad");
        t.track("x");
        t.unregisterTracker(a);
        // Registering b again under "b2" renames it rather than adding a second entry, so b gets
        // "b2=1" only once.
        t.registerTracker(b, "b2");
        t.track(1);
        assertEquals("[a=x]", a.got.toString());
        assertEquals("[b=x, b2=1]", b.got.toString());
        // The no-argument form removes every tracker, so the null value reaches nobody.
        t.unregisterTracker();
        t.track((Object) null);
        assertEquals(2, b.got.size());
    }

    @Test
    public void joinsValues() {
        Trackbuter t = new Trackbuter();
        Log a = new Log();
        t.registerTracker(a, "a");
        t.track("p", 1, 'c');
        // trackie with a null separator concatenates, like track.
        t.trackie(", ", "p", 1, 'c');
        t.trackie(null, "p", 1);
        // With an odd count, the last key has no value and prints alone, giving "a:1,b:2,c".
        t.trackey("a", 1, "b", 2, "c");
        t.trackey("a", 1);
        t.trackey("a");
        assertEquals("[a=p1c, a=p, 1, c, a=p1, a=a:1,b:2,c, a=a:1, a=a]", a.got.toString());
    }

    static class Factor extends Trackfactor {
        void run() {
            track("x");
            track("p", 1);
            trackie("-", "p", 1);
            trackey("k", 2);
        }
    }

    @Test
    public void trackfactorPassesValuesThroughToOwnTrackers() {
        Factor f = new Factor(), other = new Factor();
        Log a = new Log();
        f.registerTracker(a, "f");
        f.run();
        // other has no trackers, so its calls go nowhere; trackers belong to each instance.
        other.run();
        assertEquals("[f=x, f=p1, f=p-1, f=k:2]", a.got.toString());
        f.unregisterTracker(a);
        // After unregistering, f's calls no longer reach a, so the count stays at 4.
        f.run();
        assertEquals(4, a.got.size());
    }
}

/*
 * Checks two keyed pools. RecentVisitPool is a cache ordered by use: add appends a new key, visit
 * and access move a key to the newest end, and going over the maximum evicts from the oldest end.
 * AncientAssignPool hands out values in rotation, and a new key enters at the front. assign takes
 * the front entry, moves it to the end and returns its value, so the key added last goes out
 * first.
 */
package com.jalvodor.data;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.jalvodor.common.IMatcher;

public class PoolTest {
    private static final IMatcher<String, String> EQ = new IMatcher<String, String>() {
        public boolean onMatch(String item, String arg) { return item.equals(arg); }
    };

    @Test
    public void cacheKeepsRecentAndAssignerRotates() {
        RecentVisitPool<String, Integer> cache = new RecentVisitPool<String, Integer>(2);
        cache.add("a", 1);
        cache.add("b", 2);
        // visit makes a the newest, so adding c evicts b instead.
        assertEquals(1, (int)cache.visit("a"));
        cache.add("c", 3);
        assertEquals(Arrays.asList("a", "c"), cache.getKeys());
        assertEquals(-1, (int)cache.get("b", -1));

        AncientAssignPool<String, String> pool = new AncientAssignPool<String, String>();
        pool.add("s1", "h1");
        pool.add("s2", "h2");
        pool.add("s3", "h3");
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < 4; i++) got.append(pool.assign());
        assertEquals("h3h2h1h3", got.toString());
    }

    @Test
    public void recentPoolOrderAndLimits() {
        // A negative maximum is stored as 0, and the five entries that follow show that 0 sets no
        // limit.
        RecentVisitPool<Integer, String> p = new RecentVisitPool<Integer, String>(-5);
        assertEquals(0, p.getMaxSize());
        for (int i = 0; i < 5; i++) p.add(i, "v" + i);
        assertEquals(5, p.size());
        // get neither promotes nor does add of a known key
        p.get(0);
        // Adding a known key replaces its value but leaves its position, unlike access and visit
        // below.
        p.add(1, "w");
        assertTrue(p.access(0));
        assertFalse(p.access(9));
        assertEquals("w", p.visit(1, null));
        assertEquals("d", p.visit(9, "d"));
        assertEquals(Arrays.asList(2, 3, 4, 0, 1), p.getKeys());
        p.setMaxSize(3);
        // Shrinking the maximum to 3 evicts the two oldest keys, 2 and 3.
        assertEquals(Arrays.asList(4, 0, 1), p.getKeys());
        p.remove(0);
        p.remove(1);
        p.add(7, "x");
        // After removing 0 and 1 only 4 is left, and 7 joins it behind.
        assertEquals(Arrays.asList(4, 7), p.getKeys());
        p.setMaxSize(1);
        p.add(8, "y");
        // With a maximum of 1, each add keeps only the newest key.
        assertEquals(Arrays.asList(8), p.getKeys());
        try { p.get(7); fail(); } catch (NoSuchElementException ex) { }
        try { p.visit(7); fail(); } catch (NoSuchElementException ex) { }
    }

    @Test
    public void ancientPoolMatchAndRemoval() throws Exception {
        AncientAssignPool<Integer, String> p = new AncientAssignPool<Integer, String>();
        try { p.assign(); fail(); } catch (NoSuchElementException ex) { }
        assertEquals("d", p.assign("d"));
        for (int i = 0; i < 4; i++) p.add(i, "v" + i);
        // Adding an existing key replaces its value, "two", without moving it.
        p.add(2, "two");
        assertEquals(Arrays.asList(3, 2, 1, 0), p.getKeys());
        // The matched entry moves to the end, just as a plain assign moves the front one.
        assertEquals("v1", p.assign(EQ, "v1"));
        assertEquals(Arrays.asList(3, 2, 0, 1), p.getKeys());
        assertEquals("d", p.assign(EQ, "none", "d"));
        try { p.assign(EQ, "none"); fail(); } catch (NoSuchElementException ex) { }
        // A null matcher throws even when a default is given.
        try { p.assign(null, "x", "d"); fail(); } catch (NullPointerException ex) { }
        p.remove(3);
        p.remove(1);
        assertEquals(Arrays.asList(2, 0), p.getKeys());
        assertEquals("two", p.assign());
        assertEquals("v0", p.assign());
        assertEquals("two", p.get(2));
        p.clear();
        assertEquals("d", p.get(2, "d"));
        p.add(5, "a");
        assertEquals("a", p.assign());
        // a matcher that throws leaves the pool usable from other threads
        try { p.assign((item, arg) -> { throw new IllegalStateException(); }, "x", "d"); fail(); } catch (IllegalStateException ex) { }
        // The other thread's assign must finish within the 5-second get, showing that the failed
        // call left the pool usable.
        FutureTask<String> other = new FutureTask<String>(() -> p.assign());
        new Thread(other).start();
        assertEquals("a", other.get(5, TimeUnit.SECONDS));
    }
}

/*
 * Checks TreeSimple, a node holding a value and an ordered list of children, and
 * TreeSimpleBuilder, which takes (id, parent id, value) rows in any order and assembles them into
 * trees. height and posterity (descendants, excluding the node itself) must follow every add,
 * clear and remove below. A detached subtree becomes a root, with depths counted from it.
 * Traversals call an ITraverser whose onVisit returns false to stop, and the traversal then
 * returns false.
 */
package com.jalvodor.data;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.jalvodor.common.IMatcher;
import com.jalvodor.common.ITraverser;

public class TreeTest {
    private static final IMatcher<TreeSimple, String> STARTS = new IMatcher<TreeSimple, String>() {
        public boolean onMatch(TreeSimple item, String prefix) {
            // String.valueOf turns a null value into "null", so nodes holding null never throw
            // here.
            return String.valueOf(item.getValue()).startsWith(prefix);
        }
    };

    /** Records visited values; stops at the value given as para. */
    static class Walk implements ITraverser<TreeSimple> {
        final List<Object> seen = new ArrayList<Object>();
        public boolean onVisit(TreeSimple node, Object para) {
            seen.add(node.getValue());
            // The stop value is recorded before false is returned, so seen ends with it.
            return !node.getValue().equals(para);
        }
    }

    /** r(a(a1,a2),b(b1)) */
    private static TreeSimple sample() {
        TreeSimple r = new TreeSimple("r");
        TreeSimple a = r.add("a");
        a.add("a1");
        a.add("a2");
        r.add("b").add("b1");
        return r;
    }

    @Test
    public void buildsTreeFromIdsAndSearchesIt() {
        TreeSimpleBuilder tb = new TreeSimpleBuilder();
        // This row comes before its parent's row. Parent id 0 matches no row, so b and a become
        // children of the root value given to buildTree, in row order.
        tb.add(3, 1, "b1");
        tb.add(1, 0, "b");
        tb.add(2, 0, "a");
        tb.add(4, 2, "a1");
        TreeSimple r = tb.buildTree("root");
        assertEquals(4, r.posterity());
        assertEquals("b1", r.find(STARTS, "b1").getValue());
        // b1 is a child of b, which is a child of root, so b1 has depth 2.
        assertEquals(2, r.find(STARTS, "b1").depth());
        Walk w = new Walk();
        assertTrue(r.preorder(w, null));
        assertEquals(Arrays.asList("root", "b", "b1", "a", "a1"), w.seen);
    }

    @Test
    public void cachedMeasuresFollowChanges() {
        TreeSimple r = sample();
        TreeSimple a = r.first(), b = r.last();
        assertEquals(2, r.height());
        assertEquals(5, r.posterity());
        // A node under b1 raises r's height to 3, and clearing it must bring it back to 2.
        b.first().add("deep");
        assertEquals(3, r.height());
        assertEquals(2, b.height());
        b.first().clear();
        assertEquals(2, r.height());
        assertEquals(5, r.posterity());
        assertTrue(r.remove(a));
        // The removed a is a root again, so depths inside it now count from a.
        assertTrue(a.isRoot());
        assertEquals(0, a.depth());
        assertEquals(1, a.first().depth());
        assertEquals(2, r.posterity());
        // remove(0) returns the detached b; adding under it no longer affects r, which is left
        // with height 0 and no descendants.
        r.remove(0).add("x");
        assertEquals(0, r.height());
        assertEquals(0, r.posterity());
        // No child is left, so removal by index gives null and removal by node gives false.
        assertNull(r.remove(0));
        assertFalse(r.remove(a));
        // r has no children now, so index 1 is past the end for an insert.
        try { r.add(1, "y"); fail(); } catch (IndexOutOfBoundsException ex) { }
    }

    @Test
    public void findByValueAndMatcher() {
        TreeSimple r = sample();
        r.first().first().add("b");
        r.add(null);
        // find searches in preorder, so the "b" under a1 is met before the top-level b.
        assertSame(r.first().first().first(), r.find("b"));
        assertEquals(2, r.findAll("b").size());
        // A null value is found by value as well.
        assertSame(r.last(), r.find((Object)null));
        assertNull(r.find("zz"));
        List<Object> all = new ArrayList<Object>();
        for (TreeSimple t : r.findAll(STARTS, "a")) all.add(t.getValue());
        assertEquals(Arrays.asList("a", "a1", "a2"), all);
        try { r.find((IMatcher<TreeSimple, String>)null, ""); fail(); } catch (NullPointerException ex) { }
    }

    @Test
    public void traversalOrdersAndStop() {
        TreeSimple r = sample();
        Walk w = new Walk();
        assertTrue(r.postorder(w, null));
        // Postorder takes children from last to first (b's subtree before a's, a2 before a1),
        // while preorder below goes first to last.
        assertEquals(Arrays.asList("b1", "b", "a2", "a1", "a", "r"), w.seen);
        w = new Walk();
        assertFalse(r.postorder(w, "a2"));
        assertEquals(Arrays.asList("b1", "b", "a2"), w.seen);
        w = new Walk();
        assertFalse(r.preorder(w, "a2"));
        assertEquals(Arrays.asList("r", "a", "a1", "a2"), w.seen);
        List<Object> leafs = new ArrayList<Object>();
        for (TreeSimple t : r.getLeafs()) leafs.add(t.getValue());
        assertEquals(Arrays.asList("a1", "a2", "b1"), leafs);
    }

    @Test
    public void builderRules() {
        TreeSimpleBuilder tb = new TreeSimpleBuilder();
        // A row may name a parent not added yet; until that parent appears, the row counts as a
        // root.
        assertTrue(tb.add("b", "a", 1));
        assertTrue(tb.roots.contains("b"));
        assertTrue(tb.add("a", null, 0));
        assertEquals("a", tb.roots.id(0));
        assertEquals(1, tb.roots.size());
        // An id already present is refused with false, whatever its parent.
        assertFalse(tb.add("a", "z", 9));
        assertTrue(tb.add("z", "b", 9));
        assertTrue(tb.add("a2", "z", 9));
        // removing "a" makes its child a root; "a" cannot come back under its own descendant
        tb.remove("a");
        assertTrue(tb.roots.contains("b"));
        // b still names a as its parent, so placing a under a2 would close the loop a, b, z, a2,
        // and is refused.
        assertFalse(tb.add("a", "a2", 0));
        // A row that is its own parent throws instead of returning false.
        try { tb.add("q", "q", 0); fail(); } catch (IllegalArgumentException ex) { }
        assertTrue(tb.add("c", "b", 2));
        // Descendants are listed in preorder: z, then z's child a2, then b's second child c.
        assertEquals(Arrays.<Object>asList("z", "a2", "c"), tb.getPosterity("b"));
        assertTrue(tb.isPosterity("a2", "b"));
        assertFalse(tb.isPosterity("b", "a2"));
        assertTrue(tb.isLeaf("c"));
        assertFalse(tb.isLeaf("b"));
        assertEquals("b", tb.pidAt(tb.indexOf("c")));
        assertEquals("c", tb.removeAt(tb.indexOf("c")));
        assertEquals(3, tb.size());
        TreeSimple br = tb.buildBranch("b");
        // A branch's root carries the row's value, 1 for b, and the two remaining descendants z
        // and a2.
        assertEquals(1, br.getValue());
        assertEquals(2, br.posterity());
        assertNull(tb.buildBranch("nope"));
        tb.clear();
        assertTrue(tb.isEmpty() && tb.roots.isEmpty());
        // An empty builder yields a bare root with no children.
        assertEquals(0, tb.buildTree(null).degree());
    }

    @Test
    public void integerIdsRemoveByValue() {
        TreeSimpleBuilder tb = new TreeSimpleBuilder();
        tb.add(5, 0, "five");
        // -1 names no row, so "zero" is a root and "five" hangs under it.
        tb.add(0, -1, "zero");
        // With Integer ids, 0 is taken as the id and not as a position; once it is gone, 5 has no
        // parent row and counts as a root.
        assertTrue(tb.remove(0));
        assertEquals(5, tb.idAt(0));
        assertTrue(tb.isRootAt(0));
        assertTrue(tb.add(0, -1, "zero"));
        assertFalse(tb.isRoot(5));
        // Re-adding id 0 puts five back under zero, which sits under the built root.
        assertEquals("five", tb.buildTree(null).first().first().getValue());
    }
}

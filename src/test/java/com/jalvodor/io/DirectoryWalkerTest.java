/*
 * Checks DirectoryWalker.traverse, which visits entries under a root and hands each one to an
 * IWalkFile callback with its depth and the caller's tag. Files are filtered by a wildcard
 * pattern, optionally without regard to case, while directories are reported whenever
 * subdirectories are walked. The callback's WalkAction then decides whether to descend, skip or
 * end the walk. walk() records every visit as depth:relative path:tag in a TreeSet, so the
 * expected strings are sorted and do not depend on listing order.
 */
package com.jalvodor.io;

import static org.junit.Assert.*;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryWalkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Makes missing parents first, so nested paths such as sub/deep/d.txt can be created in one
     * call.
     */
    static File touch(File root, String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    private TreeSet<String> walk(File root, String pattern, boolean sub, boolean ignoreCase) {
        final TreeSet<String> seen = new TreeSet<String>();
        // The root path's length plus one for the separator, so the substring is relative: for
        // root /tmp/x, 6 + 1 = 7 turns /tmp/x/a.txt into a.txt.
        final int rootLen = root.getPath().length() + 1;
        DirectoryWalker w = new DirectoryWalker(new IWalkFile() {
            public WalkAction onVisit(File file, int depth, Object tag) {
                // Separators are turned into '/' so the expected strings hold on any platform.
                seen.add(depth + ":" + file.getPath().substring(rootLen).replace(File.separatorChar, '/') + ":" + tag);
                return WalkAction.Continue;
            }
        });
        w.setIgnoreCase(ignoreCase);
        w.traverse(root.getPath(), pattern, sub, "t");
        return seen;
    }

    @Test
    public void walksMatchingFilesAndSubdirectories() throws IOException {
        File root = tmp.getRoot();
        touch(root, "a.txt");
        touch(root, "b.log");
        touch(root, "sub/c.TXT");
        touch(root, "sub/deep/d.txt");
        // Depth is 0 for entries directly under the root; c.TXT is missing because matching is
        // case-sensitive by default, and b.log fails the pattern.
        assertEquals("[0:a.txt:t, 0:sub:t, 1:sub/deep:t, 2:sub/deep/d.txt:t]",
                walk(root, "*.txt", true, false).toString());
        // ignoreCase lowers both the pattern and the names
        assertEquals("[0:a.txt:t, 0:sub:t, 1:sub/c.TXT:t, 1:sub/deep:t, 2:sub/deep/d.txt:t]",
                walk(root, "*.TXT", true, true).toString());
        // without subdirectories only the top files; a null pattern lets every file through
        assertEquals("[0:a.txt:t, 0:b.log:t]", walk(root, null, false, false).toString());
        // no callback: nothing happens
        new DirectoryWalker(null).traverse(root.getPath(), null, null);
        // a missing directory has nothing to visit
        assertEquals("[]", walk(new File(root, "none"), null, true, false).toString());
    }

    @Test
    public void skipDoesNotDescendAndStopEndsWholeWalk() throws IOException {
        File root = tmp.getRoot();
        touch(root, "p/in/f.txt");
        touch(root, "q/in/f.txt");
        final List<File> seen = new ArrayList<File>();
        final WalkAction[] onDir = {WalkAction.Skip};
        DirectoryWalker w = new DirectoryWalker(new IWalkFile() {
            public WalkAction onVisit(File file, int depth, Object tag) {
                seen.add(file);
                return file.isDirectory() ? onDir[0] : WalkAction.Stop;
            }
        });
        // The first top directory answers Skip, so none of its children are visited; the second is
        // then visited and skipped too, which makes 2 visits.
        w.traverse(root.getPath(), "*", null);
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).isDirectory() && seen.get(1).isDirectory());

        // Stop at depth 2 unwinds every level: the other top directory is never visited
        seen.clear();
        onDir[0] = WalkAction.Continue;
        w.traverse(root.getPath(), "*", null);
        // The first top directory, its in folder and then f.txt, which answers Stop, make 3
        // visits, and the other top directory never comes up.
        assertEquals(3, seen.size());
        assertEquals("f.txt", seen.get(2).getName());
    }
}

/*
 * Exercises DirectoryCopy, which copies a source directory to a destination path, optionally
 * descending into subdirectories and consulting an IWalkFile callback for each entry. tree()
 * builds a source folder whose files hold their own relative paths. copy() sends each run to a
 * fresh out/<nanoTime> folder, so several copies in one test never collide. The callback's Skip
 * leaves an entry out, together with a skipped directory's contents, while Stop ends the whole
 * copy.
 */
package com.jalvodor.io;

import static org.junit.Assert.*;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryCopyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File tree(String... paths) throws IOException {
        // TemporaryFolder refuses a second folder named src, so tree() can be called only once per
        // test.
        File src = tmp.newFolder("src");
        for (String p : paths) {
            File f = new File(src, p);
            f.getParentFile().mkdirs();
            // Each file holds its own relative path in UTF-8, so a content check also confirms
            // which file landed where.
            Files.write(f.toPath(), p.getBytes("UTF-8"));
        }
        return src;
    }

    private File copy(File src, boolean sub, IWalkFile walk) throws IOException {
        File dest = new File(tmp.getRoot(), "out/" + System.nanoTime());
        new DirectoryCopy(walk).copy(src.getPath(), dest.getPath(), sub, null);
        return dest;
    }

    @Test
    public void copiesTreeWithContents() throws IOException {
        File src = tree("a.txt", "sub/deep/b.txt");
        File dest = copy(src, true, null);
        assertEquals("sub/deep/b.txt", new String(Files.readAllBytes(new File(dest, "sub/deep/b.txt").toPath()), "UTF-8"));
        assertTrue(new File(dest, "a.txt").isFile());
        // without traverse, directories are neither visited nor copied
        assertArrayEquals(new String[] {"a.txt"}, copy(src, false, null).list());
    }

    @Test
    public void skipAndStopLeaveEntriesOut() throws IOException {
        File src = tree("p/in/f.txt", "p/in/g.txt", "q/in/f.txt");
        File skip = copy(src, true, new IWalkFile() {
            public WalkAction onVisit(File file, int depth, Object tag) {
                String n = file.getName();
                // && binds tighter than ||, so q is skipped only at depth 0, while g.txt is
                // skipped at any depth.
                return depth == 0 && n.equals("q") || n.equals("g.txt") ? WalkAction.Skip : WalkAction.Continue;
            }
        });
        // Skipping q drops its whole subtree, and skipping g.txt leaves only f.txt in p/in.
        assertArrayEquals(new String[] {"p"}, skip.list());
        assertArrayEquals(new String[] {"f.txt"}, new File(skip, "p/in").list());

        // Stop on the first file, two levels down, ends the whole copy
        final File[] first = new File[1];
        File stop = copy(src, true, new IWalkFile() {
            public WalkAction onVisit(File file, int depth, Object tag) {
                // Records the first entry visited, since the listing order decides whether p or q
                // comes first.
                if (first[0] == null) first[0] = file;
                return file.isFile() ? WalkAction.Stop : WalkAction.Continue;
            }
        });
        String top = first[0].getName();
        // The first top directory and its in folder are created as they are visited, but Stop at
        // f.txt keeps that file and everything after it out.
        assertArrayEquals(new String[] {top}, stop.list());
        assertArrayEquals(new String[0], new File(stop, top + "/in").list());
    }

    @Test
    public void rejectsSameDirectoryAndUncreatableDestination() throws IOException {
        File src = tree("a.txt");
        DirectoryCopy copy = new DirectoryCopy(null);
        try {
            // src/../src resolves to the source itself, so copying onto it is refused with
            // IllegalArgumentException.
            copy.copy(src.getPath(), src.getPath() + "/../src", null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A destination under a regular file cannot be created; the exception's message is the
        // destination's absolute path.
        File dest = new File(tmp.newFile("plain"), "dest");
        try {
            copy.copy(src.getPath(), dest.getPath(), null);
            fail();
        } catch (DirectoryCreateException e) {
            assertEquals(dest.getAbsolutePath(), e.getMessage());
        }
        // a missing source is reported, and no destination is made for it
        dest = new File(tmp.getRoot(), "none-copy");
        try {
            copy.copy(new File(tmp.getRoot(), "none").getPath(), dest.getPath(), null);
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertFalse(dest.exists());
    }
}

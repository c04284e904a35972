/*
 * Checks IOUtility's file copy, folder delete and folder clean, and IOStream's readEnd and
 * readPossible. The stream tests go through trickle(), which caps every read at 7 bytes, so both
 * readers must loop over short reads: 3000 bytes take 429 of them, 428 of 7 and a last of 4.
 */
package com.jalvodor.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFileThenDeleteFolder() throws IOException {
        File dir = tmp.newFolder("d");
        File src = new File(dir, "src.bin");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        File det = new File(dir, "sub/det.bin");
        det.getParentFile().mkdirs();
        Files.write(det.toPath(), new byte[] {9, 9, 9, 9, 9});
        IOUtility.copyFile(src, det);
        // an existing, longer target is truncated
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(det.toPath()));
        // deleteFolder removes the folder together with its subfolder and both files.
        assertTrue(IOUtility.deleteFolder(dir.getPath()));
        assertFalse(dir.exists());
    }

    @Test
    public void copyFileMissingSourceCreatesNothing() throws IOException {
        File det = new File(tmp.getRoot(), "det");
        try {
            IOUtility.copyFile(new File(tmp.getRoot(), "none"), det);
            fail();
        } catch (FileNotFoundException expected) {
        }
        assertFalse(det.exists());
    }

    @Test
    public void cleanFolderKeepsFolderAndIgnoresNonFolders() throws IOException {
        File dir = tmp.newFolder("d");
        new File(dir, "a/b/c").mkdirs();
        new File(dir, "a/b/c/f").createNewFile();
        new File(dir, "g").createNewFile();
        // cleanFolder empties content nested three levels deep but keeps dir itself.
        assertTrue(IOUtility.cleanFolder(dir));
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
        File file = tmp.newFile("plain");
        // On a plain file, cleanFolder returns true and changes nothing, and deleteFolder given
        // the File also returns true while the file stays in place.
        assertTrue(IOUtility.cleanFolder(file));
        assertTrue(IOUtility.deleteFolder(file));
        assertTrue(file.exists());
        // A missing path also counts as success.
        assertTrue(IOUtility.cleanFolder(new File(tmp.getRoot(), "none")));
    }

    /** Gives at most 7 bytes per read, like a slow socket. */
    static InputStream trickle(byte[] data) {
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Only len is capped, and the offset is kept, so callers see short reads but no
                // lost or reordered bytes.
                return super.read(b, off, Math.min(len, 7));
            }
        };
    }

    @Test
    public void readEndAndReadPossible() throws IOException {
        byte[] data = new byte[3000];
        // The bytes repeat every 256, so a dropped or repeated chunk shows up as a mismatch.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        assertArrayEquals(data, IOStream.readEnd(trickle(data)));
        // readPossible stops at the requested 2050 bytes even though more are available.
        assertArrayEquals(Arrays.copyOf(data, 2050), IOStream.readPossible(trickle(data), 2050));
        // fewer bytes than expected: the result is shorter
        assertArrayEquals(data, IOStream.readPossible(trickle(data), 5000));
        // A count of 0 gives an empty array, while -1 throws IndexOutOfBoundsException.
        assertEquals(0, IOStream.readPossible(trickle(data), 0).length);
        try {
            IOStream.readPossible(trickle(data), -1);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}

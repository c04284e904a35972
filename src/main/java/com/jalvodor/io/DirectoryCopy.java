/*
 * Copies the files of one directory tree into another, creating target directories as needed. The
 * public copy methods refuse to copy a directory onto itself. The private copy lists the source,
 * makes sure the target exists, and asks the optional IWalkFile callback, for each entry, whether
 * to copy it, skip it or stop. It then recurses one depth deeper into subdirectories. A Stop at
 * any depth ends the whole copy, and files already copied stay in place.
 */
package com.jalvodor.io;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 目录复制类(包括子目录)
 * 该类是线程非安全的
 */
public class DirectoryCopy {
    /**
     * Optional callback; when it is null, every file is copied, and every subdirectory too when
     * traversing.
     */
    private IWalkFile m_WalkFile;

    public DirectoryCopy(IWalkFile walkFile) {
        m_WalkFile = walkFile;
    }

    /**
     * @param src: 源目录
     * @param dest：目标目录
     * @param traverse：是否遍历子目录
     * @param depth：遍历的层次
     * @param tag：传递给回调函数的标识
     * @return 正常遍历结束或者过滤器要求继续遍历返回true;过滤器要求停止遍历返回false
     */
    private boolean copy(final File src, final File dest, final boolean traverse, final int depth,
                         final Object tag) throws IOException {
        final File[] files = src.listFiles();
        // A source that is missing or cannot be listed is reported before anything is created.
        if (files == null) {
            throw new FileNotFoundException(src.getAbsolutePath());
        }
        // A target that exists as a plain file counts as missing, so mkdirs fails on it and a
        // DirectoryCreateException is thrown.
        boolean exists = dest.exists() && dest.isDirectory();
        if (!exists && !dest.mkdirs())//创建目标目录
        {
            throw new DirectoryCreateException(dest.getAbsolutePath());
        }

        for (File file : files) {
            boolean isFile = file.isFile();
            // Files are always considered. Directories are considered only when traverse is set,
            // and anything else is passed over.
            if (isFile || (traverse && file.isDirectory())) {
                if (m_WalkFile != null) {
                    // The callback sees each entry before it is copied; Skip passes over that file
                    // or that whole subtree, and the same tag is passed at every depth.
                    WalkAction action = m_WalkFile.onVisit(file, depth, tag);
                    if (action == WalkAction.Stop) {
                        return false;
                    }

                    if (action == WalkAction.Skip) {
                        continue;
                    }
                }

                if (isFile) {
                    // Each file keeps its name under dest, and copyFile truncates any file already
                    // there.
                    IOUtility.copyFile(file, new File(dest.getAbsolutePath() + File.separator + file.getName()));
                } else {
                    // Entries directly under src are at depth 0, their children at depth 1, and so
                    // on; a false from below is passed straight up, so nothing more is copied.
                    if (!copy(file, new File(dest.getAbsolutePath() + File.separator + file.getName()), traverse, depth + 1, tag)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public void copy(final String fromDir, final String toDir, final boolean traverse, final Object tag)
            throws IOException {
        // Canonical forms make paths such as a/b and a/./b name the same directory, which throws
        // IllegalArgumentException instead of copying in place.
        File src = new File(fromDir);
        File dest = new File(toDir);

        // 如果两个目录相等,不复制
        if (!src.getCanonicalFile().equals(dest.getCanonicalFile())) {
            copy(src, dest, traverse, 0, tag);
        } else
            throw new IllegalArgumentException();
    }

    /**
     * Shorthand that always descends into subdirectories.
     */
    public void copy(final String fromDir, final String toDir, final Object tag) throws IOException {
        copy(fromDir, toDir, true, tag);
    }
}

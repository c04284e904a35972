package com.jalvodor.io;

import com.jalvodor.common.StringUtility;
import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件夹遍历类
 * 该类是非线程安全的
 */
public class DirectoryWalker {
    private IWalkFile m_WalkFile;
    private boolean m_IgnoreCase;

    public DirectoryWalker(IWalkFile walkFile) {
        m_WalkFile = walkFile;
        m_IgnoreCase = false;
    }

    public boolean getIgnoreCase() {
        return m_IgnoreCase;
    }

    /**
     * Takes effect for walks started after this call, because the filter copies the flag when a
     * walk begins.
     */
    public void setIgnoreCase(boolean ignoreCase) {
        m_IgnoreCase = ignoreCase;
    }

    /**
     * @param targetDir: 目标目录
     * @param depth：遍历的层次
     * @param pendant：过滤器
     * @return 正常遍历结束或者过滤器要求继续遍历返回true;过滤器要求停止遍历返回false
     */
    private boolean traverse(File targetDir, int depth, final _Pendant pendant) {
        // The filter has already dropped files that miss the pattern, and dropped all directories
        // unless subdirectories are wanted. A directory that is missing or cannot be listed has
        // nothing to visit.
        File[] files = targetDir.listFiles(pendant);
        if (files == null) {
            return true;
        }
        for (File file : files) {
            boolean isFile = file.isFile();
            if (isFile || file.isDirectory()) {
                WalkAction action;
                // Stop ends the whole walk. Skip still visits a directory but does not descend
                // into it.
                if ((action = m_WalkFile.onVisit(file, depth, pendant.tag)) == WalkAction.Stop) {
                    return false;
                }

                // A Stop found below unwinds every level above it.
                if ((!isFile) && action != WalkAction.Skip && !traverse(file, depth + 1, pendant)) {
                    return false;
                }
            }
        }

        return true;
    }

    public void traverse(String dirPath, String pattern, boolean traverse, Object tag) {
        // With no callback, nothing is walked.
        if (m_WalkFile == null) {
            return;
        }

        // The root directory itself is not visited; its entries are at depth 0.
        traverse(new File(dirPath), 0, new _Pendant(m_IgnoreCase, pattern, traverse, tag));
    }

    public void traverse(String dirPath, String pattern, Object tag) {
        traverse(dirPath, pattern, true, tag);
    }

    /**
     * 文件过滤器
     */
    private class _Pendant implements FileFilter {
        public final Object tag;//标识
        private boolean m_IgnoreCase;
        private String m_Pattern;//匹配模式
        private boolean m_Overall;//是否遍历子目录

        _Pendant(boolean ignoreCase, String pattern, boolean overall, Object tag) {
            m_IgnoreCase = ignoreCase;

            // A null pattern lets every file through. Otherwise the pattern is lowercased once
            // here, and accept lowercases each name, so matching ignores case on both sides.
            if (pattern != null && ignoreCase)
                pattern = pattern.toLowerCase();

            m_Pattern = pattern;
            m_Overall = overall;
            this.tag = tag;
        }

        @Override
        public boolean accept(File pathname) {
            // 过滤异常目录
            if (pathname.isFile()) {
                if (m_Pattern == null) {
                    return true;
                } else {
                    String name = m_IgnoreCase ? pathname.getName().toLowerCase() : pathname.getName();
                    return StringUtility.wildcardMatch(name, m_Pattern);
                }
            } else if (pathname.isDirectory()) {
                // Directories pass only when subdirectories are walked. Anything that is neither a
                // file nor a directory is rejected.
                return m_Overall;
            }

            return false;
        }

    }
}

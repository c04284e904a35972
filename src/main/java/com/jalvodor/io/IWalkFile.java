/*
 * Called per file during directory walks and copies; returns what to do next.
 */
package com.jalvodor.io;

import com.jalvodor.common.WalkAction;

import java.io.File;

/**
 * 目录遍历与复制的回调.
 */
public interface IWalkFile {
    WalkAction onVisit(File file, int depth, Object tag);
}

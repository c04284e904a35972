/*
 * Callback for each node of a traversal, given the caller's extra parameter.
 */
package com.jalvodor.common;

/**
 * 遍历访问者: 返回 false 时停止遍历.
 */
public interface ITraverser<T> {
    boolean onVisit(T node, Object para);
}

/*
 * Tests one item against an argument and returns true when it matches.
 */
package com.jalvodor.common;

/**
 * 匹配器.
 * @param <T1> 被匹配的元素类型
 * @param <T2> 匹配参数类型
 */
public interface IMatcher<T1, T2> {
    boolean onMatch(T1 item, T2 argument);
}

package com.jalvodor.eduteachercontrols.thread;

/**
 * Subclasses supply the background work and the step that consumes its result.
 */
public abstract class AbstractEasyThread<T> {

    /**
     * 后台线程
     * @return T 后台方法返回值
     */
    protected abstract T doBackground();

    /**
     * 执行后台线程后显示
     * @param result
     */
    protected abstract void onExecuteResult(T result);

}

/*
 * Starts a thread in the constructor that runs doBackground and stores its value in m_Result. It
 * then sends an empty message so onExecuteResult receives that value on the Looper thread that
 * built the object. doBackground can therefore start before a subclass constructor body finishes.
 */
package com.jalvodor.eduteachercontrols.thread;

import android.os.Handler;
import android.os.Message;

/** 使用切记声明对象引用
 * @name EasyThread
 */
public abstract class EasyThread<T> extends AbstractEasyThread<Object> {

    private T m_Result;

    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onExecuteResult(m_Result);
        }
    };

    public EasyThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                m_Result = (T) doBackground();
                m_Handler.sendMessage(Message.obtain());
            }
        }).start();

    }
}

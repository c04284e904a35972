/*
 * Sends smart-screen commands over the teacher connection, one static method per command, each as
 * an EasyThread that is created and not kept. In each method, doBackground makes one
 * NarrateTeacherConnect call and returns its result. onExecuteResult treats a null result as
 * success and any non-null result as failure, and shows a command-specific message plus the error
 * text through ComFunction.showError. The methods that take a JsonList encode it with JsonResolver
 * before the call. No method returns a value, so a caller learns of a failure only through
 * showError.
 */
package com.jalvodor.eduteachercontrols.application;

import android.content.Context;

import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

public class TSmartScreenMessage {

    /*打开智慧屏*/
    public static void OpenSmartScreen(final Context context) {
        // The caller keeps no reference to the EasyThread, so it cannot cancel the task or read
        // its result.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.OpenSmartScreen();
            }

            @Override
            protected void onExecuteResult(Object result) {
                // A non-null result is cast to Exception, so the connect call must return null on
                // success and an Exception on failure.
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.opensmartscreen_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*在智慧屏上显示原图*/
    public static void ShowSmartScreenOriginalMulti(final Context context, final JsonList listScreenIDs) {
        // The screen ID list is encoded to a string inside doBackground, just before the request
        // that uses it.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                String sMessage = JsonResolver.encode(listScreenIDs);
                return NarrateTeacherConnect.ShowSmartScreenOriginalMulti(sMessage);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.showsmartscreenoriginalmulti_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*停止在智慧屏上显示原图*/
    public static void StopSmartScreenOriginalMulti(final Context context, final JsonList listScreenIDs) {
        // Takes the same kind of screen ID list as ShowSmartScreenOriginalMulti and reports a
        // failure with its own message.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                String sMessage = JsonResolver.encode(listScreenIDs);
                return NarrateTeacherConnect.StopSmartScreenOriginalMulti(sMessage);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.stopsmartscreenoriginalmulti_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*在智慧屏上显示原图*/
    public static void ShowSmartScreenOriginal(final Context context, final int nScreenID) {
        // Single-screen form: the ID is passed straight through without JSON encoding.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.ShowSmartScreenOriginal(nScreenID);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.showsmartscreenoriginal_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*设置当前连接的智慧屏*/
    public static void SetCurrentSmartScreen(final Context context, final JsonList listScreenIDs) {
        // The ID list is encoded the same way as in the multi-screen display calls before the
        // connect call receives it.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                String sMessage = JsonResolver.encode(listScreenIDs);
                return NarrateTeacherConnect.SetCurrentSmartScreen(sMessage);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo =context.getResources().getString(R.string.setcurrentsmartscreen_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*锁定当前连接的智慧屏*/
    public static void LockScreen(final Context context) {
        // LockScreen and UnLockScreen take no screen IDs; they differ only in the connect call and
        // the failure message.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.LockScreen();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.lock_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*解锁当前连接的智慧屏*/
    public static void UnLockScreen(final Context context) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.UnLockScreen();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.unlock_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*停止当前连接的智慧屏的呈现*/
    public static void SetStopCurrentSmartScreen(final Context context) {
        // SetStopCurrentSmartScreen and StopSmartScreen are separate connect calls, each with its
        // own failure message.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.SetStopCurrentSmartScreen();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.setstopcurrentsmartscreen_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /*停止智慧屏的显示*/
    public static void StopSmartScreen(final Context context) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.StopSmartScreen();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.stopsmartscreen_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /**
     *  在所有智慧屏上显示原图
     */
    public static void ShowAllSmartScreenOriginal(final Context context) {
        // The All variants take no ID list and pass nothing to the connect call.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.ShowAllSmartScreenOriginal();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.showallsmartscreenoriginal_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }

    /**
     * 停止所有智慧屏上显示原图
     */
    public static void StopAllSmartScreenOriginal(final Context context) {
        // Mirrors ShowAllSmartScreenOriginal, with its own connect call and failure message.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.StopAllSmartScreenOriginal();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String sInfo = context.getResources().getString(R.string.stopallsmartscreenoriginal_failed);
                    String sError = ((Exception) result).toString();
                    ComFunction.showError(context, sInfo, sError);
                }
            }
        };
    }
}

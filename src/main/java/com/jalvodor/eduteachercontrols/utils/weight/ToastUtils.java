/*
 * Shows the given text as a short toast in the given context, with no other setup.
 */
package com.jalvodor.eduteachercontrols.utils.weight;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast with the given text.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

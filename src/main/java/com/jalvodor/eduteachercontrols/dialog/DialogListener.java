/*
 * Callbacks a confirm/cancel dialog subclass supplies for its two buttons.
 */
package com.jalvodor.eduteachercontrols.dialog;

public abstract class DialogListener
{
    protected abstract void onOkClick();

    protected abstract void onCancelClick();
}

/*
 * An edit text that reports the back key, on release and before the input method handles it, to
 * the listener given to setOnKeyBoardHideListener.
 */
package com.jalvodor.eduteachercontrols.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SetAnwerEditText extends AppCompatEditText {
    public SetAnwerEditText(Context context) {
        super(context);
    }

    public SetAnwerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetAnwerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    OnKeyBoardHideListener onKeyBoardHideListener;
    public interface OnKeyBoardHideListener{
        void onKeyHide(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is forwarded, so one press notifies once; a listener must be
        // set before this point, since it is called directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            onKeyBoardHideListener.onKeyHide(keyCode, event);
            // Returning false leaves the event unconsumed, so the input method still handles back
            // and can close the keyboard.
            return false;

        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }
}

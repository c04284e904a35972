/*
 * Common base for the app's screens. onCreate runs init right after the framework's own setup,
 * keeping the screen on and the soft keyboard hidden. Subclasses then call helpers for screen
 * size, an animated finish, a two-press exit and an exit.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in init, for code that needs a Context.
     */
    protected Context m_Context;
    /**
     * Time of the last exit hint in ms; its start value of 0 makes the first exitPrompt always
     * show the hint.
     */
    protected long m_lExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window already exists.
        init();
    }

    /*
    * 初始化
    * */
    private void init(){
        m_Context =this;
        Window window=getWindow();
        ComFunction.keepScreenOn(window);
        // The keyboard stays hidden when the screen opens, even if an input field has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /*
    * 记录屏幕宽高到AsApp
    * */
    protected void initScreenSize(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Static fields, so other classes can read the size without an activity. The values follow
        // the orientation at the moment of the call.
        AsApp.screenWidth = metrics.widthPixels;
        AsApp.screenHeight = metrics.heightPixels;
    }

    /*
    * 带退出动画结束当前Activity
    * */
    protected void finishWithAnim(){
        finish();
        // Called right after finish so that the transition applies to this exit: no enter
        // animation, and R.anim.out on the leaving screen.
        overridePendingTransition(0, R.anim.out);
    }

    /*
   * 提示用户退出提示框
   * */
    protected boolean exitPrompt(){
        // Within 2000 ms of the previous hint this returns true; otherwise it shows the hint,
        // restarts the window and returns false. Callers exit only on true, so exiting takes two
        // presses.
        if((System.currentTimeMillis()-m_lExitTime) > AppConst.Common.MSGBOX_WAITTIME){
            Toast.makeText(this,getResources().getString(R.string.common_exit_hint),Toast.LENGTH_SHORT).show();
            m_lExitTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /*
    * 退出CurrentActivity
    * */
    protected void exit(boolean isSystemExit){
        // finish() ends only this activity. With isSystemExit, System.exit(0) then stops the whole
        // process.
        finish();
        if (isSystemExit)
            System.exit(0);
    }
}

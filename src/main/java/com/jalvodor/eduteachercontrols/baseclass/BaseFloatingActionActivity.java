/*
 * Adds a floating menu to any screen built on it: tapping the main icon toggles a panel of
 * shortcut icons with a show or hide animation, and each icon starts another activity, while the
 * finish icon asks for confirmation before closing this one. Init runs straight after
 * super.onCreate, so the layout holding these ids must already be in place by then. The panel
 * state lives only in m_bBillIsShow, and m_bIsShowClose is read once, during Init.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ClassroomBlackboardActivity;
import com.jalvodor.eduteachercontrols.activity.VideoListActivity;
import com.jalvodor.eduteachercontrols.activity.PhotographExplainActivity;
import com.jalvodor.eduteachercontrols.activity.RemoteDesktopActivity;
import com.jalvodor.eduteachercontrols.activity.TouchpadActivity;
import com.jalvodor.eduteachercontrols.activity.VideoLiveActivity;

public class BaseFloatingActionActivity extends BaseReceiveActivity implements View.OnClickListener {

    private ImageView m_FABMain;//浮动按钮

    private RelativeLayout m_RelativeLayoutAddBill;//Bill布局
    //按钮
    private ImageView m_ButtonPhotographExplain;
    private ImageView m_ButtonClassroomBlackboard;
    private ImageView m_ButtonVideoLive;
    private ImageView m_ButtonPhotographlzdb;
    private ImageView m_ButtonFinish;
    private ImageView m_ButtonRemoteDesktop;
    private ImageView m_ButtonTouchpad;
    /*标记Bill是否显示,设置默认为false*/
    private boolean m_bBillIsShow = false;

    /*是否显示关闭按钮*/
    protected boolean m_bIsShowClose = true;

    /**
     * A subclass that wants the close icon hidden must set m_bIsShowClose to false before this
     * runs, because Init reads it only once and nothing later updates that icon's visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up in Init must exist in the content view; a missing one yields null and
        // the setOnClickListener call on it throws.
        Init();
    }

    /*
    * 初始化
    * */
    private void Init(){
        // The main icon gets its own listener, while every shortcut icon shares this activity's
        // onClick, which tells them apart by view id.
        m_FABMain = (ImageView) findViewById(R.id.fabMain);
        m_FABMain.setOnClickListener(FloatingActionButtonListener);
        m_RelativeLayoutAddBill = (RelativeLayout)findViewById(R.id.relativeLayoutAddBill);
        //初始化按钮
        m_ButtonPhotographExplain = (ImageView)findViewById(R.id.ButtonPhotographExplain);
        m_ButtonClassroomBlackboard = (ImageView)findViewById(R.id.ButtonClassroomBlackboard);
        m_ButtonVideoLive = (ImageView)findViewById(R.id.ButtonVideoLive);
        m_ButtonPhotographlzdb = (ImageView)findViewById(R.id.ButtonPhotographlzdb);
        m_ButtonFinish = (ImageView)findViewById(R.id.Buttonfinsh);
        m_ButtonRemoteDesktop = (ImageView)findViewById(R.id.ButtonRemoteDesktop);
        m_ButtonTouchpad = (ImageView)findViewById(R.id.ButtonTouchpad);
        //为按钮添加监听点击事件
        m_ButtonPhotographExplain.setOnClickListener(this);
        m_ButtonVideoLive.setOnClickListener(this);
        m_ButtonClassroomBlackboard.setOnClickListener(this);
        m_ButtonPhotographlzdb.setOnClickListener(this);
        m_ButtonFinish.setOnClickListener(this);
        m_ButtonRemoteDesktop.setOnClickListener(this);
        m_ButtonTouchpad.setOnClickListener(this);
        //设置关闭按钮就否显示
        if(m_bIsShowClose)
            m_ButtonFinish.setVisibility(View.VISIBLE);
        else
            m_ButtonFinish.setVisibility(View.GONE);
    }


    /**
     * Toggles the panel. The icon is chosen from the old state before it flips: if the panel was
     * showing, it hides and the icon becomes add_64; if hidden, it shows and the icon becomes
     * add_65. Hiding uses INVISIBLE, so the panel keeps its space in the layout.
     */
    private View.OnClickListener FloatingActionButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_bBillIsShow){
                m_RelativeLayoutAddBill.startAnimation(AnimationUtils.loadAnimation(BaseFloatingActionActivity.this,R.anim.icon_set_menu_anim_hide));
                m_RelativeLayoutAddBill.setVisibility(View.INVISIBLE);
            }
            else {
                m_RelativeLayoutAddBill.startAnimation(AnimationUtils.loadAnimation(BaseFloatingActionActivity.this,R.anim.icon_set_menu_anim_show));
                m_RelativeLayoutAddBill.setVisibility(View.VISIBLE);
            }
            m_FABMain.setImageResource(m_bBillIsShow?R.mipmap.add_64:R.mipmap.add_65);
            m_bBillIsShow = !m_bBillIsShow;
        }
    };

    /*
    * 点击事件监听
    * */
    @Override
    public void onClick(View v) {
        // Each shortcut starts a new activity on top of this one without finishing it; ids not
        // listed here fall to the default and are ignored.
        switch (v.getId()){
            case R.id.ButtonRemoteDesktop:
                startActivity(new Intent(this, RemoteDesktopActivity.class));
                break;
            case R.id.ButtonTouchpad:
                startActivity(new Intent(this, TouchpadActivity.class));
                break;
            case R.id.ButtonPhotographlzdb:
                startActivity(new Intent(this, VideoListActivity.class));
                break;
            case R.id.ButtonPhotographExplain:
                startActivity(new Intent(this, PhotographExplainActivity.class));
                break;
            case R.id.ButtonClassroomBlackboard:
                startActivity(new Intent(this, ClassroomBlackboardActivity.class));
                break;
            case R.id.ButtonVideoLive:
                startActivity(new Intent(this, VideoLiveActivity.class));
                break;
            case R.id.Buttonfinsh:
                // Only the positive button calls finish(); the negative button's empty listener
                // just lets the dialog close, leaving the screen as it was.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出?")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            default:
                break;
        }
    }
}

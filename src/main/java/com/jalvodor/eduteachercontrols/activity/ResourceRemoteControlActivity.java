/*
 * Turns taps on the remote-control buttons into orders sent through NarrateTeacherConnect on a
 * background EasyThread. onCreate picks a tablet or phone layout, then init binds the ten buttons
 * to onClick and uses the intent's "type" extra to decide which group of buttons is shown. onClick
 * maps each button to one RemoteControl value for SendOrder, and the play button switches between
 * PLAY and PAUSE using m_bIsPlay. The screen closes from the back button, the back key or a
 * close-reply broadcast, and onDestroy then broadcasts a to-back notice.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.RemoteControl;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

/**
 * 远程遥控
 * 
 */
public class ResourceRemoteControlActivity extends BaseReceiveActivity implements View.OnClickListener
{
    /**
     * 上
     */

    private Button m_ButtonUP;
    /**
     * 下
     */

    private Button m_ButtonDown;
    /**
     * 左
     */

    private Button m_ButtonLeft;
    /**
     * 右
     */

    private Button m_ButtonRight;
    /**
     * 播放\暂停
     */

    private Button m_ButtonPlay;
    /**
     * 返回
     */

    private Button m_ButtonBack;
    /**
     * 快进
     */

    private Button m_ButtonFast;
    /**
     * 快退
     */

    private Button m_ButtonRewind;
    /**
     * 降低音量
     */

    private Button m_ButtonReduce;
    /**
     * 提高音量
     */

    private Button m_ButtonIncrease;
    /**
     * Local play state, starting false, so the first tap on play sends PLAY and shows the pause
     * icon. It changes only on taps of that button, not from anything reported by the remote side.
     */
    private boolean m_bIsPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both layouts must hold all ten button ids, because init calls setOnClickListener on
        // every findViewById result with no null check.
        if (ComFunction.isPad(ResourceRemoteControlActivity.this)){
        setContentView(R.layout.activity_resource_remote_control);
        }else{
            setContentView(R.layout.activity_resource_remote_control_mobile);
        }
        // init must follow setContentView, since findViewById searches only the layout that was
        // just set.
        init();
    }

    private void init()
    {

        m_ButtonUP = (Button) findViewById(R.id.Button_resource_up);
        m_ButtonDown = (Button) findViewById(R.id.Button_resource_down);
        m_ButtonLeft = (Button) findViewById(R.id.Button_resource_left);
        m_ButtonRight = (Button) findViewById(R.id.Button_resource_right);
        m_ButtonPlay = (Button) findViewById(R.id.Button_resource_play);
        m_ButtonBack = (Button) findViewById(R.id.Button_resource_back);
        m_ButtonFast = (Button) findViewById(R.id.Button_resource_fast);
        m_ButtonRewind = (Button) findViewById(R.id.Button_resource_rewind);
        m_ButtonReduce = (Button) findViewById(R.id.Button_resource_reduce);
        m_ButtonIncrease = (Button) findViewById(R.id.Button_resource_increase);

        m_ButtonUP.setOnClickListener(this);
        m_ButtonDown.setOnClickListener(this);
        m_ButtonLeft.setOnClickListener(this);
        m_ButtonRight.setOnClickListener(this);
        m_ButtonPlay.setOnClickListener(this);
        m_ButtonBack.setOnClickListener(this);

        m_ButtonFast.setOnClickListener(this);
        m_ButtonRewind.setOnClickListener(this);
        m_ButtonReduce.setOnClickListener(this);
        m_ButtonIncrease.setOnClickListener(this);
        // A missing "type" extra reads as 0, which falls to the default branch of SetVisible and
        // so keeps the arrow buttons.
        SetVisible(getIntent().getIntExtra("type", 0));
    }

    private void SetVisible(int type)
    {
        // RESOURCE_VIDEO (5) hides the four arrows and keeps seek and volume. Every other type keeps
        // the arrows and hides fast, rewind and both volume buttons. Play and back always stay
        // visible.
        switch (type)
        {
            case AppConst.ResourceType.RESOURCE_VIDEO:
                // 音频
                m_ButtonUP.setVisibility(View.GONE);
                m_ButtonDown.setVisibility(View.GONE);
                m_ButtonLeft.setVisibility(View.GONE);
                m_ButtonRight.setVisibility(View.GONE);
                break;
            default:
                m_ButtonFast.setVisibility(View.GONE);
                m_ButtonRewind.setVisibility(View.GONE);
                m_ButtonReduce.setVisibility(View.GONE);
                m_ButtonIncrease.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //通知资源界面进入后台
        Intent intent = new Intent();
        // The action is the prefix joined to the name, the same pattern that onCallback checks, so
        // receivers must listen for the joined string.
        intent.setAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v)
    {
        // Each button id sends exactly one order, and an id with no case does nothing.
        switch (v.getId())
        {
        case R.id.Button_resource_up:
            SendOrder(RemoteControl.UP.getValue());
            break;
        case R.id.Button_resource_down:
            SendOrder(RemoteControl.DOWN.getValue());
            break;
        case R.id.Button_resource_left:
            SendOrder(RemoteControl.LEFT.getValue());
            break;
        case R.id.Button_resource_right:
            SendOrder(RemoteControl.RIGHT.getValue());
            break;
        case R.id.Button_resource_play:
            // Trace from the start: the first tap sends PLAY, sets the flag to true and shows
            // re_pause_nor, and the next tap sends PAUSE and restores re_play_nor.
            if (m_bIsPlay)
            {
                m_bIsPlay = false;
                m_ButtonPlay.setBackgroundResource(R.mipmap.re_play_nor);
                SendOrder(RemoteControl.PAUSE.getValue());
            }
            else
            {
                m_bIsPlay = true;
                m_ButtonPlay.setBackgroundResource(R.mipmap.re_pause_nor);
                SendOrder(RemoteControl.PLAY.getValue());
            }

            break;
        case R.id.Button_resource_back:
            // BACK is handed to the background thread before finish, so the remote side is told to
            // leave as this screen closes with the R.anim.out exit animation.
            SendOrder(RemoteControl.BACK.getValue());
            finish();
            overridePendingTransition(0, R.anim.out);
            break;
        case R.id.Button_resource_fast:
            SendOrder(RemoteControl.FAST.getValue());
            break;
        case R.id.Button_resource_rewind:
            SendOrder(RemoteControl.REWIND.getValue());
            break;
        case R.id.Button_resource_reduce:
            SendOrder(RemoteControl.REDUCE_VOLUME.getValue());
            break;
        case R.id.Button_resource_increase:
            SendOrder(RemoteControl.INCREASE_VOLUME.getValue());
            break;
        }
    }

    private void SendOrder(final int nOrder)
    {
        // doBackground performs the network call, and its return value is passed on to
        // onExecuteResult.
        new EasyThread<Object>()
        {
            @Override
            protected Object doBackground()
            {
                return NarrateTeacherConnect.RemoteControl(nOrder);
            }

            @Override
            protected void onExecuteResult(Object result)
            {
                // A null result counts as success. Any other result is cast to Exception, and its
                // toString is shown in an error dialog titled with the getresourcelist string.
                if (result != null)
                {
                    String title = ResourceRemoteControlActivity.this.getResources()
                            .getString(R.string.getresourcelist);
                    String msg = ((Exception) result).toString();
                    ComFunction.showError(ResourceRemoteControlActivity.this, title, msg);
                    return;
                }
            }
        };

    }


    //返回取消

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button, and afterwards the event is still passed
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            SendOrder(RemoteControl.BACK.getValue());
            finish();
            overridePendingTransition(0, R.anim.out);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCallback(Intent intent)
    {
        super.onCallback(intent);
        String action = intent.getAction();
        // The close reply only finishes the screen, without sending BACK, and onDestroy still
        // sends the to-back broadcast.
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.TeacherMsgType.BurstCloseReply))
        {
            // 返回
            // 通知资源界面回到前台
            finish();
            overridePendingTransition(0, R.anim.out);
        }
    }
}

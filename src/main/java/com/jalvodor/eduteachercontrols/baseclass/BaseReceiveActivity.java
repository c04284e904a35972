/*
 * Base activity that keeps one broadcast receiver alive from onCreate to onDestroy and routes
 * every matching intent to onCallback. The receiver listens for a fixed set of actions, each built
 * by appending a message code or name to AppConst.BroadcastConfig.BROADCAST_PREFIX, so a sender
 * must build the same string to be heard. onCallback here only closes the screen on
 * teacher-disconnect and class-over. Subclasses override it for the other actions and call super
 * to keep that closing behaviour. Registration happens once per instance in init, and onDestroy
 * undoes it, so each created activity holds exactly one registration.
 */
package com.jalvodor.eduteachercontrols.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.ConnectMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;

public class BaseReceiveActivity extends BaseActivity {

    /**
     * Created in init and released in onDestroy; it lives exactly as long as this activity
     * instance.
     */
    private BroadcastReceiver m_BroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is fully set up before any broadcast can
        // arrive and call onCallback.
        init();
    }

    private void init() {
        m_BroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registered with no handler, so this runs on the main thread and subclasses may
                // touch views in onCallback directly.
                onCallback(intent);
            }
        };
        IntentFilter itFilter = new IntentFilter();
        // An int code is appended as decimal text, so this action is "broadcast1058"; the
        // constants must match what the sender uses or the intent never reaches the filter.
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_FAILED);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_SUCCESSED);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_DISCONNECT);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.JOIN_CLASSROOM_CALLBACK);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SCREENSHOTREPLY);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.CLOSEVIDEOLIVE);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.PHOTOCOUNT);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.RESOURCELISTREPLY);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.DesktopPPTFeedback);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BurstCloseReply);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.CLASSOVER);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendOpenPPTIsOrNotByCOM);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SendPPTImage);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.ReceivePptIndex);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.VideoRecordDemandFeedback);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.VideoRecordDemandEnd);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPptMode);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendDoodlingPoint);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenColor);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPenWidth);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherBackPreviousStep);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherClearDrawing);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendLinePoint);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendRectanglePoint);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendEllipsePoint);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSendWavylinePoint);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.TeacherSetPptImageRate);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.PPTSlideShowEndReply);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SMART_SCREEN_THUMB);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BEGIN_SMART_DISCUSSING_TOHODLERTEACHER);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.UPDATE_GROUPNAME_TOHOLDTEACHER);
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SMART_SCREEN_ORIGINAL);
        // A string suffix is appended as is, giving "broadcastremote_control_to_back"; actions not
        // added to this filter, such as HOMEWORK_UPLOAD, are never delivered here.
        itFilter.addAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK);
        // Only senders that hold the app's signature permission, that is this app, reach the screen.
        registerReceiver(m_BroadcastReceiver, itFilter, getPackageName() + ".permission.BROADCAST", null);
    }

    /**
     * Matches the full action string. TEACHER_DISCONNECT gives "broadcast1057" and CLASSOVER gives
     * "broadcast800"; both close the screen. Every other registered action is ignored here and is
     * left to overriding subclasses.
     */
    protected void onCallback(Intent iIntent) {
        String broadcastString = iIntent.getAction();
        if (broadcastString.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_DISCONNECT)) {
            finish();
        } else if (broadcastString.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.CLASSOVER)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in init; leaving the receiver registered after the
        // activity is destroyed would leak it and keep calling onCallback on a dead screen.
        if (m_BroadcastReceiver != null) {
            unregisterReceiver(m_BroadcastReceiver);
        }

    }

    /**
     * Passes straight to the parent, so subclasses that override it still get the default key
     * handling through super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}

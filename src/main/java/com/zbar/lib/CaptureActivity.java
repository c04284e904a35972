/*
 * Reads a typed host:port, checks it, stores it in AppConfig and starts the connection. Everything
 * after that is driven by broadcasts handled in onCallback. A success broadcast starts the lesson
 * request, a failure broadcast shows a message, and an accepted join moves on to the classroom
 * screen. The steps must come in this order, since the lesson request needs the connection that
 * the success broadcast reports.
 */
package com.zbar.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.InteractClassroomActivity;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.ConnectMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import java.net.InetSocketAddress;

/**
 * The scan screen that joins a classroom (pads). Camera and QR decoding cannot run here, so the
 * text a code would give, the classroom PC's host:port, is typed into a field instead. The screen
 * connects to that address, joins the lesson once connected (769) and, when the PC accepts (770
 * with Join_Classroom_Callback 0), keeps its RTMP address and opens InteractClassroomActivity.
 */
public class CaptureActivity extends BaseReceiveActivity {

    /**
     * Holds the typed text that handleDecode parses.
     */
    private EditText m_EditTextCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        m_EditTextCapture = (EditText) findViewById(R.id.EditTextCapture);
        findViewById(R.id.ButtonCaptureJoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces neither break the port parse nor end up in
                // the host.
                handleDecode(m_EditTextCapture.getText().toString().trim());
            }
        });
    }

    /*
    * 处理扫描结果：host:port
    * */
    private void handleDecode(String result) {
        int nColon = result.lastIndexOf(':');
        int nPort = -1;
        // A colon at index 0, or no colon at all, leaves nPort at -1, so an empty host or a
        // missing port is rejected.
        if (nColon > 0) {
            try {
                // Text after the colon that is empty or not a number, as in "host:" or "host:ab",
                // throws and falls back to -1.
                nPort = Integer.parseInt(result.substring(nColon + 1));
            } catch (NumberFormatException e) {
                nPort = -1;
            }
        }
        // Only 1 to 65535 are valid ports; 0 or 70000 shows the invalid-address message, and
        // nothing is saved.
        if (nPort < 1 || nPort > 65535) {
            ComFunction.MsgBox(this, getResources().getString(R.string.capture_invalid_address));
            return;
        }
        final String strHost = result.substring(0, nColon);
        // Copied into a final local so the anonymous class below can read it.
        final int nPortToUse = nPort;
        // The address is saved before the connection attempt, so it stays stored even when
        // connecting fails.
        AppConfig.saveIPAddress(strHost);
        AppConfig.savePort(nPortToUse);
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                // connect runs only after both the context and the address are set.
                NarrateTeacherConnect.setContext(getApplicationContext());
                NarrateTeacherConnect.setAddress(new InetSocketAddress(strHost, nPortToUse));
                return NarrateTeacherConnect.connect();
            }

            @Override
            protected void onExecuteResult(Object result) {
                // A failed connect is also broadcast as 1058, which shows the message.
                if (result != null) {
                    ((Exception) result).printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onCallback(Intent intent) {
        // The base class handles the broadcast first; the checks below only add this screen's own
        // steps.
        super.onCallback(intent);
        String action = intent.getAction();
        // Broadcast actions are the common prefix plus the message type, so each comparison
        // rebuilds that string.
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_SUCCESSED)) {
            new EasyThread<Object>() {
                @Override
                protected Object doBackground() {
                    // A non-null result means joining failed, and it is shown together with its
                    // text.
                    return NarrateTeacherConnect.EnterLesson();
                }

                @Override
                protected void onExecuteResult(Object result) {
                    if (result != null) {
                        ComFunction.showError(CaptureActivity.this, getResources().getString(R.string.join_classroom_failed), result.toString());
                    }
                }
            };
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_CONNECT_FAILED)) {
            ComFunction.MsgBox(this, getResources().getString(R.string.common_connect_failed));
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.JOIN_CLASSROOM_CALLBACK)) {
            // Only 0 means accepted; any other value, or a missing extra read as -1, keeps this
            // screen open.
            if (intent.getIntExtra("Join_Classroom_Callback", -1) == 0) {
                // Stored on AsApp before the classroom screen starts, so that screen can find it.
                AsApp.Classroom.Rtmp_Address = intent.getStringExtra(AppConst.IntentDataKey.RTMP_ADDRESS);
                startActivity(new Intent(this, InteractClassroomActivity.class));
                // Finishing removes the scan screen, so Back from the classroom does not return
                // here.
                finish();
            }
        }
    }
}

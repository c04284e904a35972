package com.zbar.lib;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.InteractClassroomActivity;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private void type(String text) {
        ((EditText) scan.findViewById(R.id.EditTextCapture)).setText(text);
        scan.findViewById(R.id.ButtonCaptureJoin).performClick();
    }

    private static String shownMessage() {
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textViewMsg)).getText().toString();
    }

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    @Test
    public void aTypedHostAndPortJoinsTheClassroom() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.reply(769, ClassroomPeer.message(770, 0, 3, "一班", "rtmp://localhost/live/"));
            type("127.0.0.1:" + pc.port());

            ClassroomPeer.await(() -> app.peekNextStartedActivity() != null);
            Intent opened = app.getNextStartedActivity();
            assertEquals(InteractClassroomActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(1, pc.take(769).readInt());
            assertEquals("rtmp://localhost/live/", AsApp.Classroom.Rtmp_Address);
            assertEquals("127.0.0.1", AppConfig.getIPAddress());
            assertEquals(pc.port(), AppConfig.getPort());

            // The classroom screen then asks the PC for its desktop list.
            Robolectric.buildActivity(InteractClassroomActivity.class, opened).setup();
            pc.take(871);
        }
    }

    @Test
    public void aTextThatIsNotHostAndPortIsRefused() {
        for (String text : new String[]{"classroom", ":9000", "host:", "host:port", "host:70000"}) {
            type(text);
            assertEquals(text, "地址格式应为 主机:端口", shownMessage());
        }
        assertEquals(0, AppConfig.getPort());
        assertNull(NarrateTeacherConnect.getClient());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void anAddressWhereNothingListensShowsConnectFailed() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        type("127.0.0.1:" + port);

        ClassroomPeer.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals("连接失败", shownMessage());
        assertNull(app.getNextStartedActivity());
    }
}

package com.jalvodor.eduteachercontrols.socket.connect;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.InteractClassroomActivity;
import com.jalvodor.eduteachercontrols.socket.client.NarrateFigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The connection's life on the classroom screen: a drop, the reconnect, and the end of the class. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomConnectionTest {

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    @Test
    public void aDroppedConnectionAsksToReconnectAndSendsFailWithoutBlocking() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            InteractClassroomActivity room = pc.join().get();
            pc.take(871);
            pc.drop();

            ClassroomPeer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("与教师机的连接已断开", ((TextView) dialog.findViewById(R.id.TextViewDialogTitle)).getText().toString());
            assertFalse(room.isFinishing());

            // Two heartbeats on the dropped connection, then a message: each fails at once.
            Exception[] failures = CompletableFuture.supplyAsync(() -> {
                Exception[] sends = new Exception[3];
                for (int i = 0; i < 2; i++) {
                    try {
                        NarrateTeacherConnect.getClient().sendPacket(NarrateFigure.HeartbeatHeader);
                    } catch (Exception e) {
                        sends[i] = e;
                    }
                }
                sends[2] = NarrateTeacherConnect.RemoteControl(1);
                return sends;
            }).get(2, TimeUnit.SECONDS);
            for (Exception failure : failures) {
                assertNotNull(failure);
            }

            dialog.findViewById(R.id.ButtonConfirm).performClick();
            pc.take(769);
            ClassroomPeer.await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void classOverFromThePcEndsTheClassAndItsTimeoutCheck() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            ActivityController<InteractClassroomActivity> room = pc.join();
            pc.take(871);
            assertTrue(NarrateTeacherConnect.m_bCheck);
            pc.send(ClassroomPeer.message(800));

            ClassroomPeer.await(() -> room.get().isFinishing());
            assertNull(NarrateTeacherConnect.getClient());
            room.pause().stop().destroy();
            assertFalse(NarrateTeacherConnect.m_bCheck);
        }
    }
}

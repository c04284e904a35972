/*
 * Tests the paged resource grid of AdvanceResourcesActivity without the scan screen. open() points
 * NarrateTeacherConnect's static connection at a ClassroomPeer, waits until its client reports
 * connected, and starts the screen with twelve ResourceInfo. Each test pages with ButtonNext,
 * swipes a card, and reads the 784 the app sends. It then checks which screen starts, depending on
 * the 838 answer the peer was given. The @After disconnect resets the static connection after
 * every test.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ResourceInfo;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.card;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.names;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.swipeUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvanceResourcesActivityTest {

    /**
     * The shadow records each activity started, for started() to read.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Connects to the peer, then opens the screen on twelve resources: r1..r11 texts, then the PPT "lesson". */
    private AdvanceResourcesActivity open(ClassroomPeer pc) throws Exception {
        NarrateTeacherConnect.setContext(RuntimeEnvironment.getApplication());
        NarrateTeacherConnect.setAddress(new InetSocketAddress("127.0.0.1", pc.port()));
        NarrateTeacherConnect.connect();
        // Polls the static client's isConnected for up to five seconds before the screen is built.
        ClassroomPeer.await(() -> NarrateTeacherConnect.getClient().isConnected());
        ArrayList<ResourceInfo> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ResourceInfo resource = new ResourceInfo();
            // With i from 1 to 11 this gives type 1 named r1 to r11, and i = 12 gives type 4 named
            // "lesson". With six cells per page, page two holds r7 to r11 and lesson.
            resource.setType(i < 12 ? 1 : 4);
            resource.setName(i < 12 ? "r" + i : "lesson");
            list.add(resource);
        }
        // The list travels as a Serializable extra under "resource_list".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceResourcesActivity.class).putExtra("resource_list", list);
        return Robolectric.buildActivity(AdvanceResourcesActivity.class, intent).setup().get();
    }

    private Intent started() throws InterruptedException {
        // Unlike ClassroomPeer.started, this takes the first recorded intent, whatever it is.
        ClassroomPeer.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    @Test
    public void aListInPagesOpensAPptWith784AndItsPagesInThePlayer() throws Exception {
        byte[] page = {(byte) 0xFF, (byte) 0xD8, 1};
        try (ClassroomPeer pc = new ClassroomPeer()) {
            // Each 784 is answered with two messages in order: 838 with a true Boolean, then 839
            // with Int32 1 and the page bytes.
            pc.reply(784, message(838, true), message(839, 1, page));
            AdvanceResourcesActivity screen = open(pc);
            RecyclerView grid = screen.findViewById(R.id.RecyclerViewAdvance);
            // Waits until the first page is laid out before names() reads it.
            card(grid, "r1");
            assertEquals("r1|r2|r3|r4|r5|r6|", names(grid));
            screen.findViewById(R.id.ButtonNext).performClick();
            assertEquals("r7|r8|r9|r10|r11|lesson|", names(grid));
            assertEquals("-第2页-", ((TextView) screen.findViewById(R.id.TextViewPage)).getText().toString());

            swipeUp(card(grid, "lesson"));
            DataInputStream open = pc.take(784);
            assertEquals("lesson", readString(open));
            assertEquals(4, open.readInt());
            Intent player = started();
            assertEquals(PPTPlayerActivity.class.getName(), player.getComponent().getClassName());
            // The player is handed keys in "Image_Data", and getData on the first key must give
            // back exactly the bytes the peer sent.
            String key = (String) ((ArrayList<?>) player.getSerializableExtra("Image_Data")).get(0);
            assertArrayEquals(page, NarrateTeacherConnect.getData(key));
        }
    }

    @Test
    public void otherResourcesAndPptsThatThePcCannotShowOpenTheRemoteControl() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            AdvanceResourcesActivity screen = open(pc);
            RecyclerView grid = screen.findViewById(R.id.RecyclerViewAdvance);
            // a text needs no answer from the PC; only the PPT gets 838 false
            swipeUp(card(grid, "r2"));
            assertEquals("r2", readString(pc.take(784)));
            Intent control = started();
            assertEquals(ResourceRemoteControlActivity.class.getName(), control.getComponent().getClassName());
            assertEquals(1, control.getIntExtra("type", 0));

            // Sent before paging on, while the remote control started for r2 is only recorded and
            // not running.
            screen.sendBroadcast(new Intent("broadcastremote_control_to_back"));
            screen.findViewById(R.id.ButtonNext).performClick();
            // Registered only now, so r2's 784 got no 838, and the lesson's gets 838 false.
            pc.reply(784, message(838, false));
            swipeUp(card(grid, "lesson"));
            // The request is consumed; its fields were already checked in the first test.
            pc.take(784);
            assertEquals(4, started().getIntExtra("type", 0));
        }
    }
}

/*
 * Tests the classroom screen against a ClassroomPeer that plays the PC end of the socket. Each
 * test queues the PC's answers with reply before the request that prompts them. It then joins to
 * get the activity, works its views, and checks the messages it takes from the peer or the views
 * the answers change. The connection is held statically in NarrateTeacherConnect, so every test
 * disconnects afterwards to leave the next one unconnected.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.card;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.names;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.swipeUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InteractClassroomActivityTest {

    /** The 872 answer for resources r1..rN, all texts. */
    private static byte[] desktop(int count) {
        // For count 2 the body is [{…"r1"},{…"r2"}]; count 0 gives "[]", an empty desktop.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // A comma goes before every entry but the first, so the array stays valid JSON for any
            // count.
            json.append(i > 1 ? "," : "").append("{\"type\":1,\"extension\":\"txt\",\"name\":\"r").append(i).append("\"}");
        }
        return message(872, json.append(']').toString());
    }

    /**
     * INVISIBLE and GONE both read as "hidden", so a test can compare a row of button states as
     * one string.
     */
    private static String visible(InteractClassroomActivity room, int id) {
        return room.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /**
     * Closes the statically held connection so a later test does not find this one's peer still
     * joined.
     */
    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    /**
     * Seven resources make a full first page of six and a second page of one, and a reload must
     * return to page 1 even when pressed from page 2.
     */
    @Test
    public void theDesktopListShowsInPagesOfSixAndAReloadStartsAtItsFirstPage() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.reply(871, desktop(7));
            InteractClassroomActivity room = pc.join().get();
            RecyclerView grid = room.findViewById(R.id.RecyclerViewAdvance);
            TextView page = room.findViewById(R.id.TextViewPage);
            card(grid, "r1");
            // names ends every slot with "|", so six filled slots give six names each followed by
            // a bar.
            assertEquals("r1|r2|r3|r4|r5|r6|", names(grid));
            // On the first page the previous button is hidden and the next one shown.
            assertEquals("-第1页- hidden shown", page.getText() + " " + visible(room, R.id.ButtonLast) + " " + visible(room, R.id.ButtonNext));

            room.findViewById(R.id.ButtonNext).performClick();
            // The last page keeps all six slots: r7 and five empty ones, which is r7 followed by
            // six bars.
            assertEquals("r7||||||", names(grid));
            assertEquals("-第2页- shown hidden", page.getText() + " " + visible(room, R.id.ButtonLast) + " " + visible(room, R.id.ButtonNext));

            // The PC's desktop now holds twelve: the reload from page 2 shows the new list's first page.
            pc.reply(871, desktop(12));
            // The twelve-entry reply is queued first, so the 871 this reload sends is answered
            // with it.
            room.findViewById(R.id.cxjiazaiBtn).performClick();
            // The answer arrives on the connection's own thread, so the test waits for the grid to
            // change rather than checking at once.
            ClassroomPeer.await(() -> names(grid).equals("r1|r2|r3|r4|r5|r6|"));
            assertEquals("-第1页- hidden shown", page.getText() + " " + visible(room, R.id.ButtonLast) + " " + visible(room, R.id.ButtonNext));
            room.findViewById(R.id.ButtonNext).performClick();
            assertEquals("r7|r8|r9|r10|r11|r12|", names(grid));
            // Twelve entries are exactly two full pages, so on page 2 there is no next page.
            assertEquals("hidden", visible(room, R.id.ButtonNext));
        }
    }

    @Test
    public void anEmptyDesktopShowsNoListAndItsButtonAsksAgain() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.reply(871, desktop(0));
            InteractClassroomActivity room = pc.join().get();
            // Taking the join's own 871 here means the take at the end can only match a new
            // request sent by the button.
            pc.take(871);
            // With an empty list the nolist view appears, and neither paging button is offered.
            ClassroomPeer.await(() -> room.findViewById(R.id.nolist).getVisibility() == View.VISIBLE);
            assertEquals("hidden hidden", visible(room, R.id.ButtonLast) + " " + visible(room, R.id.ButtonNext));

            // No reply is queued for this request; the test only proves the button asks the PC
            // again.
            room.findViewById(R.id.jiazaiBtn).performClick();
            pc.take(871);
        }
    }

    @Test
    public void theStoredPresetsAreUploadedOnJoining() throws Exception {
        // Writes a preset folder holding a 40 x 30 JPEG and its answers JSON where the app looks
        // for stored presets, then expects both in the 821 upload.
        String folder = ComFunction.getImagePath(RuntimeEnvironment.getApplication(), ".allrun_active_teacher", "anwer_image_file/", "");
        File preset = new File(folder, "preset1");
        preset.mkdirs();
        try (OutputStream jpeg = new FileOutputStream(new File(preset, "anwer.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        String answers = "[{\"QuestionType\":1,\"CorrectAnswer\":\"A\",\"QuestionNum\":1}]";
        Files.write(new File(preset, "anwer.txt").toPath(), answers.getBytes(StandardCharsets.UTF_8));
        uploadedOnJoining(answers);
    }

    @Test
    public void aPresetWithoutAnswersIsNotUploaded() throws Exception {
        // This preset has only its picture and no anwer.txt beside it.
        String folder = ComFunction.getImagePath(RuntimeEnvironment.getApplication(), ".allrun_active_teacher", "anwer_image_file/", "");
        File preset = new File(folder, "preset1");
        preset.mkdirs();
        Files.write(new File(preset, "anwer.jpg").toPath(), picture(Color.RED));
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.join();
            // Taking the join's 871 shows the join went through; the 300 ms pause leaves time for
            // any 821 before holds must report none.
            pc.take(871);
            Thread.sleep(300);
            assertFalse(pc.holds(821));
        }
    }

    /** Joining a classroom uploads the stored preset: its picture, then these answers. */
    static void uploadedOnJoining(String answers) throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.join();
            DataInputStream upload = pc.take(821);
            // The 821 body is an int length, that many picture bytes, then the answers string; the
            // picture is only checked to be non-empty and skipped.
            int length = upload.readInt();
            assertTrue(length > 0);
            upload.skipBytes(length);
            assertEquals(answers, readString(upload));
        }
    }

    @Test
    public void aSwipedResourceOpensOnThePcAndTheRemoteControlDrivesItUntilThePcClosesIt() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            InteractClassroomActivity room = pc.joinAndSwipe("notes", 1, "txt");
            RecyclerView grid = room.findViewById(R.id.RecyclerViewAdvance);

            // The swipe started the remote control with the resource's type, 1 for a txt.
            Intent intent = started(ResourceRemoteControlActivity.class);
            assertEquals(1, intent.getIntExtra("type", 0));
            ActivityController<ResourceRemoteControlActivity> control = Robolectric.buildActivity(ResourceRemoteControlActivity.class, intent).setup();
            ResourceRemoteControlActivity remote = control.get();
            // Up, down, left, right, play and play send 785 with 1 to 6 in turn, so the second
            // play sends 6 rather than repeating 5.
            int[] buttons = {R.id.Button_resource_up, R.id.Button_resource_down, R.id.Button_resource_left,
                    R.id.Button_resource_right, R.id.Button_resource_play, R.id.Button_resource_play};
            for (int i = 0; i < buttons.length; i++) {
                remote.findViewById(buttons[i]).performClick();
                assertEquals(i + 1, pc.take(785).readInt());
            }
            // The fast button is GONE for a type-1 resource.
            assertEquals(View.GONE, remote.findViewById(R.id.Button_resource_fast).getVisibility());

            // The PC's 786 finishes the remote control; the controller is then taken through to
            // destroy before the card is swiped again.
            pc.send(message(786));
            ClassroomPeer.await(remote::isFinishing);
            control.pause().stop().destroy();

            // The card has come back, so it opens again; this time the remote control's back closes it.
            swipeUp(card(grid, "notes"));
            // The second swipe sends a new 873 open request, with no queued answer this time.
            pc.take(873);
            control = Robolectric.buildActivity(ResourceRemoteControlActivity.class, started(ResourceRemoteControlActivity.class)).setup();
            control.get().findViewById(R.id.Button_resource_back).performClick();
            // The back button sends 7 in a 785 and finishes the remote control immediately.
            assertEquals(7, pc.take(785).readInt());
            assertTrue(control.get().isFinishing());
        }
    }

    @Test
    public void aPptOpensThePlayerWithItsPagesOrTheRemoteControlWhenThePcCannotShowThem() throws Exception {
        byte[] page1 = {(byte) 0xFF, (byte) 0xD8, 1};
        byte[] page2 = {(byte) 0xFF, (byte) 0xD8, 2};
        try (ClassroomPeer pc = new ClassroomPeer()) {
            // The 873 open is answered with 838 true, then 839 with a page count of 2 and the two
            // pages.
            pc.reply(873, message(838, true), message(839, 2, page1, page2));
            InteractClassroomActivity room = pc.joinAndSwipe("lesson", 4, "ppt");
            RecyclerView grid = room.findViewById(R.id.RecyclerViewAdvance);

            Intent player = started(PPTPlayerActivity.class);
            // Image_Data carries keys, not page bytes; each key is looked up through
            // NarrateTeacherConnect.getData.
            ArrayList<?> keys = (ArrayList<?>) player.getSerializableExtra("Image_Data");
            assertArrayEquals(page1, NarrateTeacherConnect.getData((String) keys.get(0)));
            assertArrayEquals(page2, NarrateTeacherConnect.getData((String) keys.get(1)));

            room.sendBroadcast(new Intent("broadcastremote_control_to_back"));
            // After the broadcast the same card is swiped again, and an 838 false answer starts
            // the remote control instead, still with type 4.
            pc.reply(873, message(838, false));
            swipeUp(card(grid, "lesson"));
            assertEquals(4, started(ResourceRemoteControlActivity.class).getIntExtra("type", 0));
        }
    }
}

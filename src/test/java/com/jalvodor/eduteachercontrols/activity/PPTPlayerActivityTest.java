/*
 * Tests the PPT player opened from a classroom swipe, with a ClassroomPeer as the PC. open joins,
 * swipes a three-page PPT whose pages are solid red, green and blue, then builds the player from
 * the intent the classroom started. The test reads the shown page back from a pixel colour. touch
 * sends down, move and up events to drive the canvas. Each test then checks the messages the
 * player sends for page turns, modes and strokes, or how it draws what the PC sends.
 * strokeAndPenAreSent is shared for any screen that has the same canvas and pen buttons.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.canvas.CanvasView;
import com.jalvodor.eduteachercontrols.model.RectangleInfo;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readFloat;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPTPlayerActivityTest {

    /**
     * Each page is one solid colour, so shownPage can tell them apart by a single pixel.
     */
    private static final int[] PAGES = {Color.RED, Color.GREEN, Color.BLUE};

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    /** Joins, swipes a PPT of three pages, one colour each, and opens the player that the classroom starts. */
    private static ActivityController<PPTPlayerActivity> open(ClassroomPeer pc) throws Exception {
        pc.reply(873, message(838, true), message(839, 3, picture(PAGES[0]), picture(PAGES[1]), picture(PAGES[2])));
        pc.joinAndSwipe("lesson", 4, "ppt");
        ActivityController<PPTPlayerActivity> player = Robolectric.buildActivity(PPTPlayerActivity.class, started(PPTPlayerActivity.class)).setup();
        // The player sends an 864 once it is set up; taking it here keeps later takes from meeting
        // it.
        pc.take(864);
        return player;
    }

    private static int shownPage(PPTPlayerActivity player) {
        ImageView page = player.findViewById(R.id.ImageBackground);
        // Reads pixel (0, 0) and returns the index of the matching colour, or -1 if the picture is
        // none of the three.
        int color = ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0);
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /** A finger put down on the first point, moved through the others and lifted on the last. */
    private static void touch(View view, float... points) {
        long now = SystemClock.uptimeMillis();
        // The points are x, y pairs and last is the index of the final pair. With six values the
        // pairs at 0, 2 and 4 become DOWN, MOVE and UP, and four values are a tap with DOWN and UP
        // at one point. Two values give only a DOWN.
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times go up with the index, so later points never come before earlier ones.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action, points[i], points[i + 1], 0));
        }
    }

    /** A stroke on the screen's canvas, then its colour, width, undo and clear, are each sent to the PC. */
    static void strokeAndPenAreSent(Activity screen, ClassroomPeer pc) throws Exception {
        CanvasView canvas = screen.findViewById(R.id.CanvasView);
        touch(canvas, 20, 20, 60, 50, 70, 55);
        // Each point is sent from its own thread, so the move (2) and the end (3) are taken in
        // whatever order they come.
        Map<Integer, DataInputStream> points = new HashMap<>();
        // Messages keep coming until both a move (2) and an end (3) have been seen; putIfAbsent
        // keeps the first of each phase, and the down (1) is stored but never read.
        while (!points.containsKey(2) || !points.containsKey(3)) {
            DataInputStream point = pc.take(823);
            points.putIfAbsent(point.readUnsignedShort(), point);
        }
        DataInputStream move = points.get(2);
        assertEquals(60f, readFloat(move), 0);
        assertEquals(50f, readFloat(move), 0);
        // The end point (3) is where the finger was lifted.
        DataInputStream end = points.get(3);
        assertEquals(70f, readFloat(end), 0);
        assertEquals(55f, readFloat(end), 0);
        // The whole drag ends as one recorded stroke on the canvas.
        assertEquals(1, canvas.getPaintDataInfos().size());

        // The orange button draws and sends orange.
        screen.findViewById(R.id.ButtonPenColor).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ButtonColorOrange).performClick();
        // The 824 carries the orange resource colour as an int.
        assertEquals(screen.getResources().getColor(R.color.orange), pc.take(824).readInt());
        screen.findViewById(R.id.ButtonPenWidth).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ButtonWidthThick).performClick();
        // The thick width is sent as 10.
        assertEquals(10, pc.take(825).readInt());
        screen.findViewById(R.id.ButtonPenUndo).performClick();
        pc.take(832);
        screen.findViewById(R.id.ButtonPenClear).performClick();
        pc.take(833);
    }

    @Test
    public void thePagesTurnFromThePhoneAndThePcAndTheSlideShowEnds() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            ActivityController<PPTPlayerActivity> controller = open(pc);
            PPTPlayerActivity player = controller.get();
            ListView pages = player.findViewById(R.id.listViewPPTPage);
            assertEquals(3, pages.getAdapter().getCount());
            assertEquals(0, shownPage(player));

            // The list sends the page 0-based; the PC's 840 names it 1-based.
            shadowOf(pages).performItemClick(1);
            // Clicking list item 1 sends page index 1 and shows the green page.
            assertEquals(1, pc.take(865).readUnsignedShort());
            assertEquals(1, shownPage(player));
            // 840 with 3 names the third page, which shows as index 2.
            pc.send(message(840, (short) 3));
            await(() -> shownPage(player) == 2);

            View canvas = player.findViewById(R.id.CanvasView);
            touch(canvas, 50, 50, 50, 50);
            // A tap on the canvas in the default mode sends an 866.
            pc.take(866);

            File saved = new File(ComFunction.getImagePath(RuntimeEnvironment.getApplication(), ".allrun_active_teacher", "blackboard_writing", ""));
            // Saving adds exactly one file to the blackboard_writing folder, so the count is
            // compared to its value before.
            int before = saved.list().length;
            player.findViewById(R.id.ButtonPenSave).performClick();
            assertEquals(before + 1, saved.list().length);

            pc.send(message(914));
            await(player::isFinishing);
            controller.pause().stop().destroy();
            // After the PC's 914 finishes the player, the player sends 7 in a 785 as it closes.
            assertEquals(7, pc.take(785).readInt());
        }
    }

    @Test
    public void theModesAndStrokesOfThePhoneAreSentToThePc() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            PPTPlayerActivity player = open(pc).get();
            View canvas = player.findViewById(R.id.CanvasView);

            player.findViewById(R.id.ButtonPcModel).performClick();
            // The PC-mode button sends mode 3. A tap in that mode sends a 905 with the point and
            // the canvas width and height, and then a 912.
            assertEquals(3, pc.take(880).readUnsignedShort());
            touch(canvas, 40, 30, 40, 30);
            DataInputStream down = pc.take(905);
            assertEquals(40f, readFloat(down), 0);
            assertEquals(30f, readFloat(down), 0);
            assertEquals(canvas.getWidth(), readFloat(down), 0);
            assertEquals(canvas.getHeight(), readFloat(down), 0);
            pc.take(912);
            touch(canvas, 40, 30, 100, 80, 100, 80);
            // In PC mode the drag's 913 starts with the x of its move point, 100.
            assertEquals(100f, readFloat(pc.take(913)), 0);

            player.findViewById(R.id.ButtonPizhu).performClick();
            // The annotation button sends mode 1, after which the shared stroke and pen checks
            // run.
            assertEquals(1, pc.take(880).readUnsignedShort());
            strokeAndPenAreSent(player, pc);

            // A rectangle's end point is its corner where the finger was lifted.
            player.findViewById(R.id.ButtonPen).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ButtonRecfStroke).performClick();
            touch(canvas, 20, 20, 90, 70, 110, 80);
            DataInputStream corner;
            do {
                corner = pc.take(835);
                // Every 835 for this rectangle starts with false; the loop passes over earlier
                // phases until phase 3, the end.
                assertEquals(false, corner.readBoolean());
            } while (corner.readUnsignedShort() != 3);
            assertEquals(110f, readFloat(corner), 0);
            assertEquals(80f, readFloat(corner), 0);
        }
    }

    @Test
    public void thePcsStrokesAreDrawnScaledAndItsModeIsNotSentBack() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            PPTPlayerActivity player = open(pc).get();
            CanvasView canvas = player.findViewById(R.id.CanvasView);

            // The PC's points are in its 1280 x 720 pixels; the page is shown canvas.getHeight() high.
            pc.send(message(897, "1280.0", "720.0"));
            pc.send(message(888, false, (short) 1, (short) 128, (short) 72));
            pc.send(message(888, false, (short) 3, (short) 640, (short) 360));
            await(() -> canvas.getPaintDataInfos().size() == 1);
            RectangleInfo rectangle = canvas.getPaintDataInfos().get(0).getRectangleInfo();
            // Points scale by canvas height over 720 and are cut to whole numbers; a canvas 360
            // high gives rate 0.5, so the start is (64, 36) and the end (320, 180).
            float rate = canvas.getHeight() / 720f;
            assertEquals((int) (128 * rate), rectangle.getStartX(), 0);
            assertEquals((int) (72 * rate), rectangle.getStartY(), 0);
            assertEquals((int) (640 * rate), rectangle.getEndX(), 0);
            assertEquals((int) (360 * rate), rectangle.getEndY(), 0);

            // PC mode set by the PC: a tap clicks on the PC, and only the phone's own mode change goes back.
            pc.send(message(881, (short) 3));
            pc.send(message(840, (short) 2));
            await(() -> shownPage(player) == 1);
            touch(canvas, 40, 30, 40, 30);
            player.findViewById(R.id.ButtonPptMode).performClick();
            // takeEach waits for both the tap's 905 and the 880; the 880 carries 2 from the PPT
            // mode button, not the 3 the PC set.
            assertEquals(2, pc.takeEach(905, 880).get(880).readUnsignedShort());
            // Neither the PC mode's tap nor a drag in PPT mode draws.
            touch(canvas, 40, 30, 100, 80, 100, 80);
            assertEquals(0, canvas.getGraffitiData().getDrawPath().size());
        }
    }

    /**
     * Native graphics decodes real image bytes, so the three bytes that are no picture decode to
     * no bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesThatAreNoPictureOrNotThereAndStrokesBeforeAPageAreIgnored() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            // The second page is three bytes that are not a picture.
            pc.reply(873, message(838, true), message(839, 2, picture(PAGES[0]), new byte[]{1, 2, 3}));
            pc.joinAndSwipe("lesson", 4, "ppt");
            PPTPlayerActivity player = Robolectric.buildActivity(PPTPlayerActivity.class, started(PPTPlayerActivity.class)).setup().get();
            // A player opened without pages hears the same messages.
            Robolectric.buildActivity(PPTPlayerActivity.class).setup();
            ImageView page = player.findViewById(R.id.ImageBackground);
            pc.send(message(840, (short) 2));
            // Turning to page 2 shows a drawable with no bitmap.
            await(() -> ((BitmapDrawable) page.getDrawable()).getBitmap() == null);
            // Page 5 is past the two pages and the 882 comes while no picture is shown; the return
            // to page 1 must still show the first page.
            pc.send(message(840, (short) 5));
            pc.send(message(882, (short) 1, (short) 128, (short) 72));
            pc.send(message(840, (short) 1));
            await(() -> ((BitmapDrawable) page.getDrawable()).getBitmap() != null);
            assertEquals(0, shownPage(player));
        }
    }
}

/*
 * Drives the remote desktop screen under Robolectric against a ClassroomPeer playing the PC side.
 * It checks that the stream address is built from the classroom's RTMP prefix and that touches on
 * the video view become the right messages. Each test joins a classroom, opens the activity from
 * the floating menu, dispatches synthetic MotionEvents and reads what the peer received by message
 * id with take or takeEach. Gesture kinds depend on both the main looper's clock and the wall
 * clock, so wait advances both. The static connection is closed after every test.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.time.Duration;
import java.util.Map;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.assertPoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopActivityTest {

    /**
     * Down time of the gesture in progress. It is set on each ACTION_DOWN and reused by later
     * moves and ups, so a series of touch calls reads as one gesture.
     */
    private long downTime;

    @After
    public void disconnect() {
        // The connection is reached through static calls, so it is closed here to keep one test's
        // socket from carrying into the next.
        NarrateTeacherConnect.disconnect();
    }

    /** Joins a classroom with this RTMP prefix and opens the remote desktop from its floating menu. */
    private static ActivityController<RemoteDesktopActivity> open(ClassroomPeer pc, String rtmpPrefix) throws Exception {
        InteractClassroomActivity room = pc.join(rtmpPrefix).get();
        // The activity is built from the intent the floating menu button starts, so it opens as it
        // would from the classroom.
        return Robolectric.buildActivity(RemoteDesktopActivity.class,
                fromMenu(room, R.id.ButtonRemoteDesktop, RemoteDesktopActivity.class)).setup();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only a down starts a new gesture. Moves and ups keep that down's time, which gesture
        // timing compares against.
        downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
        // Events go through dispatchTouchEvent so that the view's own touch handling sees them; a
        // metastate of 0 means no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /** Waits on the phone's clock and then on the wall clock, which the double-click timing reads. */
    private static void wait(int millis) throws InterruptedException {
        // idleFor runs the main looper's delayed tasks that fall due within the time, such as a
        // long-press callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The sleep then lets real time pass for timing code that reads the wall clock rather than
        // the looper.
        Thread.sleep(millis);
    }

    @Test
    public void theDesktopIsSharedAndATapClicksIt() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            ActivityController<RemoteDesktopActivity> desktop = open(pc, "rtmp://127.0.0.1/live/");
            // The 903 sent on opening is taken first, so later takes see only the touch messages.
            pc.take(903);
            PLVideoView video = desktop.get().findViewById(R.id.VideoView);
            // The stream path is the prefix with _remote_screen appended; the last test covers an
            // empty prefix.
            assertEquals("path: rtmp://127.0.0.1/live/_remote_screen", video.getResponseInfo());

            touch(video, MotionEvent.ACTION_DOWN, 40, 30);
            touch(video, MotionEvent.ACTION_UP, 40, 30);
            // A tap sends 905 carrying the point and then the view's width and height, followed by
            // 912 carrying the point alone.
            DataInputStream down = pc.take(905);
            assertPoint(down, 40, 30);
            assertPoint(down, video.getWidth(), video.getHeight());
            assertPoint(pc.take(912), 40, 30);

            // Taking the activity through pause, stop and destroy is what sends 904.
            desktop.pause().stop().destroy();
            pc.take(904);
        }
    }

    @Test
    public void aDragADoubleTapALongPressAndAFlingBecomeTheirMessages() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            View video = open(pc, "rtmp://127.0.0.1/live/").get().findViewById(R.id.VideoView);

            // A double tap: the first tap clicks, the second down double-clicks the first tap's
            // point and its release sends nothing.
            touch(video, MotionEvent.ACTION_DOWN, 50, 50);
            touch(video, MotionEvent.ACTION_UP, 50, 50);
            // 100 ms is inside the double-tap window, so the next down counts as the second tap.
            wait(100);
            // Two pixels off still counts as the same spot, and the 916 it sends carries the first
            // tap's point, 50,50, not 52,51.
            touch(video, MotionEvent.ACTION_DOWN, 52, 51);
            DataInputStream dblClick = pc.take(916);
            assertPoint(dblClick, 50, 50);
            assertPoint(dblClick, video.getWidth(), video.getHeight());
            touch(video, MotionEvent.ACTION_UP, 52, 51);
            // 500 ms lets the double-tap window lapse, so the drag's down starts a fresh gesture.
            wait(500);

            // A drag: held until pressed, then moved out of the 15 px box, down, moves and up.
            touch(video, MotionEvent.ACTION_DOWN, 100, 100);
            // Holding 150 ms before moving makes this a press rather than a fling. The down is
            // sent only when the move leaves the box, at the move's point 130,100, together with
            // the first 913.
            wait(150);
            touch(video, MotionEvent.ACTION_MOVE, 130, 100);
            Map<Integer, DataInputStream> drag = pc.takeEach(905, 913);
            assertPoint(drag.get(905), 130, 100);
            assertPoint(drag.get(913), 130, 100);
            touch(video, MotionEvent.ACTION_MOVE, 160, 110);
            assertPoint(pc.take(913), 160, 110);
            touch(video, MotionEvent.ACTION_UP, 160, 110);
            // Lifting after a drag sends only 912 at the last point, with no extra click.
            assertPoint(pc.take(912), 160, 110);

            // A quick tap after the drag is a whole click.
            touch(video, MotionEvent.ACTION_DOWN, 20, 20);
            touch(video, MotionEvent.ACTION_UP, 20, 20);
            assertPoint(pc.take(905), 20, 20);
            assertPoint(pc.take(912), 20, 20);
            wait(500);

            // A long press is a right click at its point, and its release sends nothing.
            touch(video, MotionEvent.ACTION_DOWN, 70, 80);
            // Waiting past the long-press timeout lets the delayed callback fire on the looper. It
            // sends 917 with the point and the view size, then 918 with the point.
            wait(ViewConfiguration.getLongPressTimeout() + 100);
            Map<Integer, DataInputStream> rightClick = pc.takeEach(917, 918);
            assertPoint(rightClick.get(917), 70, 80);
            assertPoint(rightClick.get(917), video.getWidth(), video.getHeight());
            assertPoint(rightClick.get(918), 70, 80);
            touch(video, MotionEvent.ACTION_UP, 70, 80);

            // A fast swipe presses where it leaves the press point's box; more than 200 px to
            // the left is the direction 3.
            touch(video, MotionEvent.ACTION_DOWN, 300, 100);
            // Only 10 ms between events makes a fast swipe. The move from 300 to 180 leaves the 15
            // px box, so 905 goes out at 180,100.
            wait(10);
            touch(video, MotionEvent.ACTION_MOVE, 180, 100);
            assertPoint(pc.take(905), 180, 100);
            wait(10);
            // The release at 60 is 240 px left of the press at 300, past the 200 px threshold, so
            // 919 carries direction 3.
            touch(video, MotionEvent.ACTION_UP, 60, 100);
            assertEquals(3, pc.take(919).readInt());
        }
    }

    @Test
    public void aStreamThatCannotBeOpenedShowsWhyAndClosesTheScreen() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            // An empty prefix gives a stream that cannot be opened; during setup the activity
            // toasts and finishes itself.
            ActivityController<RemoteDesktopActivity> desktop = open(pc, "");
            assertEquals("连接失败！", ShadowToast.getTextOfLatestToast());
            assertTrue(desktop.get().isFinishing());
            // Even a finishing activity sends 904 when it is destroyed.
            desktop.pause().stop().destroy();
            pc.take(904);
        }
    }
}

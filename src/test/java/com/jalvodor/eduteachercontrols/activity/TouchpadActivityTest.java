/*
 * Checks that the touchpad screen turns finger motion, taps and its two buttons into pointer
 * messages, which a ClassroomPeer reads back. Each test joins, opens the touchpad from the
 * floating menu and sleeps, so the first touch is not paired with the opening as a double tap.
 * Moves send 902 deltas. Taps and the left button send 898 and 899, and the right button sends 900
 * and 901. The static connection is closed after each test.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.util.Map;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.assertPoint;

@RunWith(RobolectricTestRunner.class)
public class TouchpadActivityTest {

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    private static TouchpadActivity open(ClassroomPeer pc) throws Exception {
        InteractClassroomActivity room = pc.join().get();
        TouchpadActivity touchpad = Robolectric.buildActivity(TouchpadActivity.class, fromMenu(room, R.id.ButtonTouchpad, TouchpadActivity.class)).setup().get();
        // Touches less than 200 ms apart, the first counted from the opening, make a double tap.
        Thread.sleep(300);
        return touchpad;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event gets its own down time equal to its event time, so the tests space touches
        // with Thread.sleep rather than through the down time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theFingerMovesThePointerAndATapClicks() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            View pad = open(pc).findViewById(R.id.viewTouchpad);
            touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            touch(pad, MotionEvent.ACTION_MOVE, 130, 120);
            // The delta is the previous point less the new one.
            assertPoint(pc.take(902), -30, -20);
            touch(pad, MotionEvent.ACTION_UP, 130, 120);
            // 300 ms keeps the next tap from being taken as the second half of a double tap.
            Thread.sleep(300);

            touch(pad, MotionEvent.ACTION_DOWN, 50, 60);
            touch(pad, MotionEvent.ACTION_UP, 52, 61);
            // A tap clicks at its release point, 52,61, not at the down's 50,60.
            assertPoint(pc.take(898), 52, 61);
            assertPoint(pc.take(899), 52, 61);
        }
    }

    @Test
    public void theButtonsPressAndReleaseAtTheirPoints() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            TouchpadActivity touchpad = open(pc);
            View left = touchpad.findViewById(R.id.buttonLeft);
            // Each button reports the point of its own event, so the down and the up carry
            // different points.
            touch(left, MotionEvent.ACTION_DOWN, 5, 6);
            assertPoint(pc.take(898), 5, 6);
            touch(left, MotionEvent.ACTION_UP, 7, 8);
            assertPoint(pc.take(899), 7, 8);

            View right = touchpad.findViewById(R.id.buttonRight);
            touch(right, MotionEvent.ACTION_DOWN, 9, 10);
            assertPoint(pc.take(900), 9, 10);
            touch(right, MotionEvent.ACTION_UP, 11, 12);
            assertPoint(pc.take(901), 11, 12);
        }
    }

    @Test
    public void aSecondTouchThatMovesDragsUntilItIsLifted() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            View pad = open(pc).findViewById(R.id.viewTouchpad);
            touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            touch(pad, MotionEvent.ACTION_UP, 100, 100);
            // This second down follows the first tap within 200 ms, so the move after it drags
            // instead of moving the pointer.
            touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            touch(pad, MotionEvent.ACTION_MOVE, 140, 100);
            // The first tap's click, then the press that the drag starts with, sent together.
            assertPoint(pc.take(898), 100, 100);
            // After the first tap's 898, these arrive together and are read by id: the 899 that
            // ends the tap, the drag's press at 140,100, and the delta 100−140, 100−100 = −40,0.
            Map<Integer, DataInputStream> sent = pc.takeEach(898, 899, 902);
            assertPoint(sent.get(899), 100, 100);
            assertPoint(sent.get(898), 140, 100);
            assertPoint(sent.get(902), -40, 0);
            touch(pad, MotionEvent.ACTION_UP, 140, 100);
            // Lifting ends the drag with 899 at the last point.
            assertPoint(pc.take(899), 140, 100);
        }
    }
}

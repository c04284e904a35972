/*
 * Exercises the group screens activity against a ClassroomPeer that answers its thumbnail and
 * picture requests. It checks the grid, the preview pager and the push, lock and close messages.
 * open queues replies for 801 and 809 before joining, so the activity's requests are answered with
 * one entry per group, and then waits until the grid shows every group with its name. Synthetic
 * gestures drive the cards: a tap previews a group, a swipe up pushes it, and a long press starts
 * multi-selection. TSmartScreenManager holds the groups statically, so it is cleared after each
 * test.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.TSmartScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.time.Duration;
import java.util.Map;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartScreenActivityTest {

    @After
    public void forgetTheGroups() {
        // Without this, groups loaded by one test would still be in the manager when the next test
        // opens the screens.
        TSmartScreenManager.Clear();
    }

    /**
     * Joins a classroom whose PC answers 801 with a grey thumbnail (584) and a name (608) for each
     * group and 809 with a blue picture (609) for each, and opens the group screens from the
     * classroom's button.
     */
    private static SmartScreenActivity open(ClassroomPeer pc, int groups) throws Exception {
        // Each group gets two messages, thumbnail then name, at indices 2·id−2 and 2·id−1. For
        // groups = 2 the order is 584 for 1, 608 for 1, 584 for 2, 608 for 2.
        byte[][] thumbnails = new byte[groups * 2][];
        byte[][] originals = new byte[groups][];
        for (int id = 1; id <= groups; id++) {
            thumbnails[id * 2 - 2] = message(584, id, picture(Color.GRAY));
            thumbnails[id * 2 - 1] = message(608, id, "G" + id);
            originals[id - 1] = message(609, id, picture(Color.BLUE));
        }
        // Replies are queued before joining so that the requests sent while the screens start are
        // answered.
        pc.reply(801, thumbnails);
        pc.reply(809, originals);
        // Clicking the classroom's button starts the activity; started returns that intent so
        // Robolectric can build it.
        pc.join().get().findViewById(R.id.jrdpBtn).performClick();
        SmartScreenActivity screens = Robolectric.buildActivity(SmartScreenActivity.class, started(SmartScreenActivity.class)).setup().get();
        RecyclerView grid = screens.findViewById(R.id.linearLayoutSmartScreen);
        // The grid fills asynchronously. The wait ends once there is a card for every group and
        // the last card's name no longer ends in null.
        await(() -> grid.getChildCount() == groups && !name(grid, groups - 1).endsWith("null"));
        return screens;
    }

    private static String name(RecyclerView grid, int index) {
        return ((TextView) grid.getChildAt(index).findViewById(R.id.textViewSmartScreenName)).getText().toString();
    }

    private static boolean sent(RecyclerView grid, int index) {
        return grid.getChildAt(index).findViewById(R.id.relativeLayoutSended).getVisibility() == View.VISIBLE;
    }

    /**
     * Down and up share one down time. The looper is idled for held between them, so a held longer
     * than the long-press timeout lets the long-press callback fire. x stays at 50, so only the
     * vertical travel differs.
     */
    private static void touch(View card, int fromY, int toY, Duration held) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(held);
        card.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static void tap(View card) {
        touch(card, 50, 50, Duration.ZERO);
    }

    private static void swipeUp(View card) {
        // Moving from y 100 to y 40 with no time between reads as an upward fling.
        touch(card, 100, 40, Duration.ZERO);
    }

    /** The JSON id lists of the next messages with these ids, by id. */
    private static String lists(ClassroomPeer pc, int... ids) throws Exception {
        // The messages are taken as a set and then printed in the order of the ids asked for, so
        // the result does not depend on arrival order, for example "817 [1] 805 [1]".
        Map<Integer, DataInputStream> messages = pc.takeEach(ids);
        StringBuilder lists = new StringBuilder();
        for (int id : ids) {
            lists.append(id).append(' ').append(readString(messages.get(id))).append(' ');
        }
        return lists.toString().trim();
    }

    @Test
    public void theGroupsShowAndOneIsPreviewedPushedLockedAndClosed() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            SmartScreenActivity screens = open(pc, 2);
            RecyclerView grid = screens.findViewById(R.id.linearLayoutSmartScreen);
            // Each card shows its group number together with the name from that group's 608 reply.
            assertEquals("第1组 G1", name(grid, 0));
            assertEquals("第2组 G2", name(grid, 1));

            tap(grid.getChildAt(1));
            // Tapping a card requests its full picture with 809. The preview page for group 2 has
            // the view id 2.
            pc.take(809);
            ViewPager preview = screens.findViewById(R.id.ViewPagerPreview);
            assertEquals(View.VISIBLE, preview.getVisibility());
            await(() -> {
                ImageView page = preview.findViewById(2);
                // A blue first pixel shows the page holds the 809 picture rather than the grey
                // thumbnail.
                return page != null && ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE;
            });
            // Clicking the page closes the preview, sends 816 and returns to the grid.
            preview.findViewById(2).performClick();
            pc.take(816);
            assertEquals(View.VISIBLE, grid.getVisibility());

            // A page pushed up from the preview stops the preview's frames too.
            tap(grid.getChildAt(1));
            pc.take(809);
            swipeUp(preview.findViewById(2));
            // Pushing a previewed page sends 816, 817 and 805; the 817 lists the pushed group.
            assertEquals("[2]", readString(pc.takeEach(816, 817, 805).get(817)));
            // A second of looper time lets the delayed steps after the push run before the grid is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, grid.getVisibility());

            swipeUp(grid.getChildAt(0));
            assertEquals("817 [1] 805 [1]", lists(pc, 817, 805));
            // Only the pushed group shows its sent marker.
            await(() -> sent(grid, 0) && !sent(grid, 1));

            // The lock button toggles: the first click sends 807 and the second sends 808.
            screens.findViewById(R.id.buttonLock).performClick();
            pc.take(807);
            screens.findViewById(R.id.buttonLock).performClick();
            pc.take(808);
            screens.findViewById(R.id.buttonClose).performClick();
            // Closing sends 806 and an 818 that lists the pushed groups, after which the sent
            // marker clears.
            assertEquals("[1]", readString(pc.takeEach(806, 818).get(818)));
            await(() -> !sent(grid, 0));

            // Leaving sends 806 and 804 and finishes the activity.
            screens.findViewById(R.id.ImageViewLeftArrow).performClick();
            pc.takeEach(806, 804);
            assertTrue(screens.isFinishing());
        }
    }

    @Test
    public void atMostFourGroupsAreSelectedAndPushedTogether() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            SmartScreenActivity screens = open(pc, 5);
            RecyclerView grid = screens.findViewById(R.id.linearLayoutSmartScreen);

            // A long press on the first card starts selection with group 1 picked. Taps then add
            // groups 2 to 4, and the fifth tap is refused with the limit toast.
            touch(grid.getChildAt(0), 50, 50, Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            for (int i = 1; i < 5; i++) {
                tap(grid.getChildAt(i));
            }
            assertEquals(screens.getString(R.string.screen_select_count_limit), ShadowToast.getTextOfLatestToast());

            swipeUp(grid.getChildAt(0));
            // Swiping any selected card pushes the whole selection, listed in group order.
            assertEquals("817 [1,2,3,4] 805 [1,2,3,4]", lists(pc, 817, 805));
            // Indices 0 to 3 (groups 1 to 4) are marked sent; the refused fifth group is not.
            await(() -> sent(grid, 3) && !sent(grid, 4));

            // A new push first stops the groups shown before.
            swipeUp(grid.getChildAt(4));
            // Pushing group 5 first sends 818 for the four groups already shown, then 817 and 805
            // for group 5 alone.
            assertEquals("818 [1,2,3,4] 817 [5] 805 [5]", lists(pc, 818, 817, 805));
        }
    }
}

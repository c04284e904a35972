/*
 * Tests the explain screen on two blackboard pictures with a joined peer. It selects both
 * pictures, starts ExplainActivityNew from the parcelled intent, and reads what the screen sends
 * at each step. second() advances the main looper one simulated second, so delayed snapshot sends
 * run before take() waits for them. The test then feeds the PC's drawing messages, saves a
 * picture, and finishes the screen through 786. It checks that a picture switch still pending at
 * destruction sends no 915.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.canvas.CanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.parcelStarts;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static com.jalvodor.eduteachercontrols.activity.ClassroomBlackboardActivityTest.blackboard;
import static com.jalvodor.eduteachercontrols.activity.PPTPlayerActivityTest.strokeAndPenAreSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExplainActivityNewTest {

    private static void second() {
        // Only the looper's simulated clock moves; the socket threads still need real time, and
        // await() gives them that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void twoBlackboardPicturesAreShownAnnotatedWithThePcAndSaved() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            parcelStarts();
            InteractClassroomActivity room = pc.join().get();
            File board = blackboard(room, 2);
            ClassroomBlackboardActivity screen = Robolectric.buildActivity(ClassroomBlackboardActivity.class,
                    fromMenu(room, R.id.ButtonClassroomBlackboard, ClassroomBlackboardActivity.class)).setup().get();
            GridView grid = screen.findViewById(R.id.GridViewBlackboard);
            grid.getChildAt(0).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
            grid.getChildAt(1).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
            screen.findViewById(R.id.TextViewOrder).performClick();
            ActivityController<ExplainActivityNew> controller = Robolectric.buildActivity(ExplainActivityNew.class, started(ExplainActivityNew.class)).setup();
            ExplainActivityNew explain = controller.get();
            assertEquals(View.VISIBLE, explain.findViewById(R.id.LinearLayoutRightTop).getVisibility());
            second();
            // The first field of the 822 message, an Int32, must be above zero.
            assertTrue(pc.take(822).readInt() > 0);

            // One picture at a time: the annotation is cleared and the new snapshot follows.
            explain.findViewById(R.id.ButtonTwo).performClick();
            // ButtonTwo switches to ImageViewBig and hides the top-right panel, after which 833
            // and then 915 are sent.
            assertEquals(View.VISIBLE, explain.findViewById(R.id.ImageViewBig).getVisibility());
            assertEquals(View.GONE, explain.findViewById(R.id.LinearLayoutRightTop).getVisibility());
            pc.take(833);
            second();
            assertTrue(pc.take(915).readInt() > 0);

            strokeAndPenAreSent(explain, pc);

            // The PC's stroke, in its 1280 x 720 pixels, is drawn.
            pc.send(message(897, "1280.0", "720.0"));
            // With the 1280 x 720 size set first, the points 128,72 and 640,360 lie at 10% and 50%
            // of each side.
            pc.send(message(882, (short) 1, (short) 128, (short) 72));
            pc.send(message(882, (short) 3, (short) 640, (short) 360));
            // The two 882 messages must make exactly one stroke on the CanvasView.
            await(() -> ((CanvasView) explain.findViewById(R.id.CanvasView)).getPaintDataInfos().size() == 1);

            explain.findViewById(R.id.ButtonPenSave).performClick();
            // Two seeded files plus the one just saved make three.
            assertEquals(3, board.list().length);
            // 786 is sent with an id and no fields, and the screen finishes.
            pc.send(message(786));
            await(explain::isFinishing);
            // A switch whose snapshot is still due when the screen goes sends nothing after the close.
            explain.findViewById(R.id.ButtonAll).performClick();
            // Destruction comes after the ButtonAll click, while its delayed snapshot is still
            // pending.
            controller.pause().stop().destroy();
            pc.take(772);
            second();
            // One simulated second runs the pending task, and 300 ms of real time give any
            // resulting frame time to reach the peer before holds() looks.
            Thread.sleep(300);
            assertFalse(pc.holds(915));
        }
    }
}

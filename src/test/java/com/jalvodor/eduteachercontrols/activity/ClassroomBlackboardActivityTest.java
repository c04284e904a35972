/*
 * Tests selecting saved blackboard pictures and handing them to ExplainActivityNew. blackboard()
 * writes numbered one-colour PNGs under the app's storage directory, and the tests use that helper
 * too. parcelStarts() runs first, so started() returns the parcelled copy of each start, whose
 * picture list is not shared with the grid. The first test reaches the screen from a joined
 * classroom's menu. The second starts it alone and works through the preview pager.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.parcelStarts;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomBlackboardActivityTest {

    /** Puts this many saved blackboard pictures into blackboard_writing/. */
    static File blackboard(Context context, int count) throws IOException {
        // "blackboard_writing" is appended directly to the string the storage call returns.
        File board = new File(ComFunction.getStorageDirectory(context, ".allrun_active_teacher") + "blackboard_writing");
        board.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each file gets its own colour, with red at 30 * i: b2.png is rgb(60, 60, 90).
            Files.write(new File(board, "b" + i + ".png").toPath(), picture(Color.rgb(30 * i, 60, 90)));
        }
        return board;
    }

    /** The pictures that the explain screen just started was given. */
    private static ArrayList<ImageInFolder> explained() throws InterruptedException {
        Intent explain = started(ExplainActivityNew.class);
        ArrayList<ImageInFolder> pictures = explain.getParcelableArrayListExtra("listImageInFolderPhotoIsSeleted");
        // The separate size extra must agree with the list's length.
        assertEquals(pictures.size(), explain.getIntExtra("listImageInFolderPhotoIsSeleted_size", 0));
        return pictures;
    }

    @Test
    public void oneToFourSavedPicturesAreExplained() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            parcelStarts();
            InteractClassroomActivity room = pc.join().get();
            blackboard(room, 6);
            ClassroomBlackboardActivity screen = Robolectric.buildActivity(ClassroomBlackboardActivity.class,
                    fromMenu(room, R.id.ButtonClassroomBlackboard, ClassroomBlackboardActivity.class)).setup().get();
            GridView grid = screen.findViewById(R.id.GridViewBlackboard);
            // Six files give six grid items.
            assertEquals(6, grid.getAdapter().getCount());

            screen.findViewById(R.id.TextViewOrder).performClick();
            // Ordering with nothing selected only shows the photocountnull toast.
            assertEquals(screen.getString(R.string.photocountnull), ShadowToast.getTextOfLatestToast());
            // The long click on item 0 and the check marks on items 1 to 4 make five selections.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            for (int i = 1; i < 5; i++) {
                grid.getChildAt(i).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
            }
            screen.findViewById(R.id.TextViewOrder).performClick();
            // Five selections show the photo_count_limit toast, and nothing is started.
            assertEquals(screen.getString(R.string.photo_count_limit), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // Clicking item 2 unselects it, leaving items 0, 1, 3 and 4, so the fourth picture is
            // item 4.
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            screen.findViewById(R.id.TextViewOrder).performClick();
            ArrayList<ImageInFolder> pictures = explained();
            assertEquals(4, pictures.size());
            assertEquals(grid.getAdapter().getItem(0), pictures.get(0));
            assertEquals(grid.getAdapter().getItem(4), pictures.get(3));
        }
    }

    @Test
    public void thePreviewExplainsThePictureItShowsAfterGoingRound() throws Exception {
        parcelStarts();
        blackboard(RuntimeEnvironment.getApplication(), 3);
        ClassroomBlackboardActivity screen = Robolectric.buildActivity(ClassroomBlackboardActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.GridViewBlackboard);
        // Clicking an item with nothing selected opens the preview pager.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ViewPager pager = screen.findViewById(R.id.ViewPagerClassroomBlackboard);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Going to page 4 of three pictures lands on the second one, as the toast " 2 / 3 " shows,
        // and that is grid item 1.
        pager.setCurrentItem(4, false);
        assertEquals(" 2 / 3 ", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.TextViewOrder).performClick();
        assertEquals(grid.getAdapter().getItem(1), explained().get(0));
    }
}

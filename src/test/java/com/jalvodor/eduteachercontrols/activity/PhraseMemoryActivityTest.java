/*
 * Robolectric test of the phrase list and its add/edit screen, plus helpers that
 * PoetryActivityTest reuses. The list screen starts AddPhraseActivity, and the test builds that
 * activity from the started intent. fill types into it and confirms, and a stop/start cycle of the
 * list then shows the saved rows. The test adds two phrases, rejects one incomplete entry, edits
 * one phrase in place and finally deletes every row through deleteAll.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhraseMemoryActivityTest {

    /** The names shown in the list's rows. */
    static String names(ListView list) {
        // The main looper is drained first, so list updates that were posted have reached the
        // views before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are read, each followed by a bar. Two rows give, for example,
            // 春天|it's|.
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText()).append('|');
        }
        return names.toString();
    }

    /** Types into the edit screen's fields, in order, and presses 确定. */
    static Activity fill(Activity edit, int[] fields, String... texts) {
        // Fields and texts pair by index, so there must be at least as many texts as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) edit.findViewById(fields[i])).setText(texts[i]);
        }
        // This addBtn is the edit screen's confirm button. The edit screen is returned so the
        // caller can check whether it closed.
        edit.findViewById(R.id.addBtn).performClick();
        return edit;
    }

    /** Deletes every row from the bottom up; no row is left to tap. */
    static void deleteAll(ListView list) {
        while (list.getChildCount() > 0) {
            // Deleting from the bottom keeps the remaining rows at the same indexes. The looper is
            // drained after each delete so the child count drops before the next pass.
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.deleBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void phrasesAreAddedEditedAndDeletedToAnEmptyList() throws Exception {
        int[] fields = {R.id.txtTitle, R.id.txtContent};
        ActivityController<PhraseMemoryActivity> screen = Robolectric.buildActivity(PhraseMemoryActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.listView);

        screen.get().findViewById(R.id.addBtn).performClick();
        Activity edit = Robolectric.buildActivity(AddPhraseActivity.class, started(AddPhraseActivity.class)).setup().get();
        // Empty content is refused: the screen stays open and shows a toast.
        assertFalse(fill(edit, fields, "春天", "").isFinishing());
        assertEquals("输入内容不完整", ShadowToast.getTextOfLatestToast());
        ((RadioButton) edit.findViewById(R.id.count_3)).setChecked(true);
        assertTrue(fill(edit, fields, "春天", "春暖花开").isFinishing());
        screen.get().findViewById(R.id.addBtn).performClick();
        // Apostrophes and SQL text are saved and shown exactly as typed; the name comes back as
        // it's.
        fill(Robolectric.buildActivity(AddPhraseActivity.class, started(AddPhraseActivity.class)).setup().get(), fields, "it's", "'); DROP TABLE Cizu; --");
        // The list is read only after the screen is stopped and started again.
        screen.pause().stop().start().resume();
        assertEquals("春天|it's|", names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = Robolectric.buildActivity(AddPhraseActivity.class, started(AddPhraseActivity.class)).setup().get();
        assertTrue(((RadioButton) edit.findViewById(R.id.count_3)).isChecked());
        assertEquals("春暖花开", ((EditText) edit.findViewById(R.id.txtContent)).getText().toString());
        // The edit replaces the first row in place, so the order stays 盛夏 before it's.
        fill(edit, fields, "盛夏", "烈日炎炎");
        screen.pause().stop().start().resume();
        assertEquals("盛夏|it's|", names(list));

        deleteAll(list);
    }
}

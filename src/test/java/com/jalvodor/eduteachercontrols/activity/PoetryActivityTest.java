/*
 * Robolectric test that adds, rejects, edits and deletes poems through PoetryActivity and
 * AddPoetryActivity, using the same fill, names and deleteAll helpers as the phrase test. Each
 * poem has three fields: name, audio and content.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvodor.eduteachercontrols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static com.jalvodor.eduteachercontrols.activity.PhraseMemoryActivityTest.deleteAll;
import static com.jalvodor.eduteachercontrols.activity.PhraseMemoryActivityTest.fill;
import static com.jalvodor.eduteachercontrols.activity.PhraseMemoryActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PoetryActivityTest {

    @Test
    public void poemsAreAddedEditedAndDeletedToAnEmptyList() throws Exception {
        // The fields are listed in the order the texts are passed to fill: name, audio, content.
        int[] fields = {R.id.txtName, R.id.txtAudio, R.id.txtContent};
        ActivityController<PoetryActivity> screen = Robolectric.buildActivity(PoetryActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.listView);

        screen.get().findViewById(R.id.addBtn).performClick();
        Activity edit = Robolectric.buildActivity(AddPoetryActivity.class, started(AddPoetryActivity.class)).setup().get();
        // An empty audio field is refused with the same toast, and the editor stays open.
        assertFalse(fill(edit, fields, "静夜思", "", "床前明月光").isFinishing());
        assertEquals("输入内容不完整", ShadowToast.getTextOfLatestToast());
        fill(edit, fields, "静夜思", "jys.mp3", "床前明月光");
        screen.get().findViewById(R.id.addBtn).performClick();
        // Apostrophes in all three fields must be saved and shown unchanged.
        fill(Robolectric.buildActivity(AddPoetryActivity.class, started(AddPoetryActivity.class)).setup().get(), fields, "O'Neill", "a'.mp3", "'");
        screen.pause().stop().start().resume();
        assertEquals("静夜思|O'Neill|", names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        edit = Robolectric.buildActivity(AddPoetryActivity.class, started(AddPoetryActivity.class)).setup().get();
        // Reopening the first poem fills in its saved audio name.
        assertEquals("jys.mp3", ((EditText) edit.findViewById(R.id.txtAudio)).getText().toString());
        // Renaming the poem keeps it in first place above O'Neill.
        fill(edit, fields, "静夜思·李白", "jys.mp3", "床前明月光");
        screen.pause().stop().start().resume();
        assertEquals("静夜思·李白|O'Neill|", names(list));

        deleteAll(list);
    }
}

/*
 * Robolectric tests for pre-class presets, each saved as a folder under presets() that holds
 * anwer.jpg and the answer list as JSON in anwer.txt. The flow runs from the main screen's tile
 * through SelectPresetActivity to the preset list, then AddPresetActivity (gallery, editor, OK),
 * then SetAnwerActivity, where answers are entered on the keypad or typed and kept through a save
 * dialog. The class runs on a large landscape screen, and one test switches to a phone.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.AppLauncher;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import me.kareluo.imaging.IMGGalleryActivity;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static com.jalvodor.eduteachercontrols.activity.PhotographExplainActivityTest.edit;
import static com.jalvodor.eduteachercontrols.activity.PhotographExplainActivityTest.storageAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** These run on the pad, where the answer rows sit beside the picture, but for the phone's own test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class PreClassPresetActivityTest {
    /**
     * These are the exact bytes a save must write, with keys in the order QuestionType,
     * CorrectAnswer, QuestionNum and questions numbered 1 to 5. The multiple-choice answer is
     * stored as AC even though C is pressed before A.
     */
    private static final String ANSWERS = "[{\"QuestionType\":1,\"CorrectAnswer\":\"B\",\"QuestionNum\":1},"
            + "{\"QuestionType\":3,\"CorrectAnswer\":\"√\",\"QuestionNum\":2},"
            + "{\"QuestionType\":2,\"CorrectAnswer\":\"AC\",\"QuestionNum\":3},"
            + "{\"QuestionType\":4,\"CorrectAnswer\":\"-12\",\"QuestionNum\":4},"
            + "{\"QuestionType\":5,\"CorrectAnswer\":\"长城\",\"QuestionNum\":5}]";

    private static void wait300() {
        // Each key press or edit is followed by 400 ms of main-looper time, so the UI steps it
        // delays have run before the next action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Presses the keypad's key with this text, in the group of this tag (null for 清空 and 确定). */
    private static void key(Activity screen, String tag, String text) {
        ArrayList<View> keys = new ArrayList<>();
        // The text search returns every view whose text matches. The tag then picks the right
        // keypad among several that show the same letter, and untagged buttons are 清空 and 确定. Only
        // the first match is clicked, and if none matches the test fails with that text.
        screen.findViewById(R.id.keyId).findViewsWithText(keys, text, View.FIND_VIEWS_WITH_TEXT);
        for (View key : keys) {
            if (key instanceof Button && (tag == null ? key.getTag() == null : tag.equals(key.getTag()))) {
                key.performClick();
                wait300();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static View row(Activity screen, int index, int id) {
        // Rows are the children of fragmentId, counted from the top, so inserting a row shifts the
        // indexes of every row below it.
        return ((LinearLayout) screen.findViewById(R.id.fragmentId)).getChildAt(index).findViewById(id);
    }

    private static File presets() {
        // Every subfolder of this path is one saved preset.
        return new File(ComFunction.getStorageDirectory(RuntimeEnvironment.getApplication(), ".allrun_active_teacher") + "anwer_image_file");
    }

    /** Chooses the device's picture at this place in the gallery that the album button opens. */
    private static void choose(AddPresetActivity add, int place) {
        add.findViewById(R.id.albumBtn).performClick();
        Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
        IMGGalleryActivity gallery = Robolectric.buildActivity(IMGGalleryActivity.class, open).setup().get();
        // The gallery's picture list is the first child of the layout that holds its done button.
        ListView pictures = (ListView) ((LinearLayout) gallery.findViewById(IMGGalleryActivity.ID_DONE).getParent()).getChildAt(0);
        pictures.performItemClick(pictures.getChildAt(place), place, place);
        shadowOf(add).receiveResult(open, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Switches to typed input and confirms this text in the row at this index. */
    private static void type(Activity screen, int index, String text) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.rg2)).getChildAt(1)).setChecked(true);
        wait300();
        EditText typed = (EditText) row(screen, index, R.id.editId);
        typed.setText(text);
        // IME_NULL stands in for pressing Enter, which confirms the typed text into the row.
        typed.onEditorAction(EditorInfo.IME_NULL);
        wait300();
    }

    /** Confirms the save dialog. */
    private static void save(Activity screen) {
        screen.findViewById(R.id.saveBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonConfirm).performClick();
    }

    /** The preset list, reached from the main screen's second tile. */
    private static ActivityController<PreClassPresetActivity> presetList() throws Exception {
        // Three device pictures are created first, so the gallery has something to choose from.
        PhotographExplainActivityTest.Pictures.device(3);
        AppLauncher.launch().findViewById(R.id.RelativeLayoutClassroomyuzhi).performClick();
        ActivityController<SelectPresetActivity> select = Robolectric.buildActivity(SelectPresetActivity.class, started(SelectPresetActivity.class)).setup();
        select.get().findViewById(R.id.stlx).performClick();
        return Robolectric.buildActivity(PreClassPresetActivity.class, started(PreClassPresetActivity.class)).setup();
    }

    /** Adds a preset with the gallery's second picture, edited; the answer screen opens next. */
    private static AddPresetActivity add(PreClassPresetActivity list) throws Exception {
        list.findViewById(R.id.addBtn).performClick();
        AddPresetActivity add = Robolectric.buildActivity(AddPresetActivity.class, started(AddPresetActivity.class)).setup().get();
        choose(add, 1);
        // The edit is finished as done, so the preset has an edited picture. The OK button then
        // opens the answer screen.
        edit(add, true);
        add.findViewById(R.id.okBtn).performClick();
        return add;
    }

    @Test
    public void aPresetWithAPictureAndAnswersOfEachKindIsSavedUploadedAndDeleted() throws Exception {
        ActivityController<PreClassPresetActivity> list = presetList();
        GridView grid = list.get().findViewById(R.id.gv);
        assertEquals(0, grid.getAdapter().getCount());

        AddPresetActivity add = add(list.get());
        SetAnwerActivity answers = Robolectric.buildActivity(SetAnwerActivity.class, started(SetAnwerActivity.class)).setup().get();

        row(answers, 0, R.id.editId).performClick();
        wait300();
        // Row 0 gets B, row 1 gets AC, and 1, 2, then +/- turns row 2 into -12, with the sign
        // applied after the digits.
        key(answers, "1000", "B");
        key(answers, null, "确定");
        key(answers, "2000", "C");
        key(answers, "2000", "A");
        key(answers, null, "确定");
        key(answers, "4000", "1");
        key(answers, "4000", "2");
        key(answers, "4000", "+/-");
        key(answers, null, "确定");
        // Before the insert, rows 0-3 hold B, AC, -12 and 长城.
        type(answers, 3, "长城");
        // A row inserted after the first takes a 判断; the rows below keep their answers.
        row(answers, 0, R.id.interBtn).performClick();
        wait300();
        row(answers, 1, R.id.editId).performClick();
        wait300();
        key(answers, "3000", "√");
        key(answers, null, "确定");
        // After the insert five rows hold answers, numbered to match ANSWERS.
        assertEquals("已设置答案题数5", ((TextView) answers.findViewById(R.id.questNumId)).getText().toString());
        save(answers);
        // Saving closes both the answer screen and the add screen beneath it.
        assertTrue(answers.isFinishing() && add.isFinishing());

        // Exactly one preset folder exists, holding a non-empty picture and the expected JSON.
        File[] saved = presets().listFiles();
        assertEquals(1, saved.length);
        assertTrue(new File(saved[0], "anwer.jpg").length() > 0);
        assertEquals(ANSWERS, new String(Files.readAllBytes(new File(saved[0], "anwer.txt").toPath()), StandardCharsets.UTF_8));
        // The grid shows the new preset only after the list screen is stopped and started again.
        list.pause().stop().start().resume();
        assertEquals(1, grid.getAdapter().getCount());

        // The saved answers are then checked by InteractClassroomActivityTest's upload helper.
        InteractClassroomActivityTest.uploadedOnJoining(ANSWERS);

        // Deleting removes both the grid entry and the preset's folder on disk.
        grid.getChildAt(0).findViewById(R.id.deleBtn).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(saved[0].exists());
    }

    /** On a phone the rows sit under the picture, each answer readable in its field. */
    @Test
    @Config(qualifiers = "normal-port")
    public void onAPhoneTheRowBeingTypedAndEachConfirmedAnswerShow() throws Exception {
        add(presetList().get());
        SetAnwerActivity answers = Robolectric.buildActivity(SetAnwerActivity.class, started(SetAnwerActivity.class)).setup().get();
        row(answers, 0, R.id.editId).performClick();
        wait300();
        key(answers, "2000", "C");
        key(answers, "2000", "A");
        // The scroll area must be at least as tall as row 0, so the row being typed stays fully in
        // view.
        assertTrue(answers.findViewById(R.id.scrId).getHeight() >= row(answers, 0, R.id.linId).getHeight());
        key(answers, null, "确定");
        type(answers, 1, "长城");
        String[] shown = {"AC", "长城"};
        for (int i = 0; i < shown.length; i++) {
            TextView field = (TextView) row(answers, i, R.id.editId);
            assertTrue(field.isShown() && row(answers, i, R.id.lin2Id).isShown());
            assertEquals(shown[i], field.getText().toString());
            // The text area is the field's width minus its total padding, and it must fit twice
            // the longest answer. The failure message shows the width measured.
            int room = field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
            assertTrue(room + " px", room > field.getPaint().measureText("长城长城"));
        }
    }

    @Test
    public void aSavedPresetOpensWithItsAnswersAndIsSavedAgain() throws Exception {
        // A preset folder is written by hand, with a grey picture and ANSWERS, before the list
        // opens.
        File preset = new File(presets(), "2026-12-15 08:00:00");
        preset.mkdirs();
        Files.write(new File(preset, "anwer.jpg").toPath(), picture(Color.GRAY));
        Files.write(new File(preset, "anwer.txt").toPath(), ANSWERS.getBytes(StandardCharsets.UTF_8));
        PreClassPresetActivity list = Robolectric.buildActivity(PreClassPresetActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gv);
        // Tapping the only preset opens the answer screen with its saved rows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        SetAnwerActivity answers = Robolectric.buildActivity(SetAnwerActivity.class, started(SetAnwerActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 shows the fourth saved answer, -12.
        assertEquals("-12", ((TextView) row(answers, 3, R.id.editId)).getText().toString());
        // The answer file is deleted before saving, so getting identical bytes back proves the
        // save rewrote it from the loaded rows.
        new File(preset, "anwer.txt").delete();
        save(answers);
        assertEquals(ANSWERS, new String(Files.readAllBytes(new File(preset, "anwer.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aCancelledEditOrShotLeavesThePresetWithoutAPicture() throws Exception {
        PhotographExplainActivityTest.Pictures.device(1);
        AddPresetActivity add = Robolectric.buildActivity(AddPresetActivity.class).setup().get();
        choose(add, 0);
        // A cancelled edit leaves no picture. The OK button then shows a toast and starts nothing.
        edit(add, false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        add.findViewById(R.id.okBtn).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // So does a cancelled shot.
        SelectPictureUtil.CAMERA_FOLDER.mkdirs();
        storageAt(SelectPictureUtil.CAMERA_FOLDER.getParentFile());
        add.findViewById(R.id.cameraBtn).performClick();
        // The camera request gets RESULT_CANCELED, so no shot file is used.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Old toasts are cleared, so the check below can only see a toast from this second OK
        // press.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        add.findViewById(R.id.okBtn).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

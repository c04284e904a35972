/*
 * Robolectric tests for the photo-explain screen and the dialog that feeds it. The nested Pictures
 * provider writes coloured PNGs into DCIM/Camera and serves them as media-store rows. Helpers
 * drive the camera, the image editor and the album picker: each builds the activity the screen
 * started and hands that activity's result back through receiveResult. The tests read the outcome
 * from the static PhotographExplainActivity.s_ListImageInFolderPhoto, usually after a pause and
 * resume of the screen. Pictures.device must run before any screen queries the media store,
 * because it registers the provider and resets the shared lists.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.kareluo.imaging.IMGEditActivity;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.parcelStarts;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the pictures decode into real bitmaps, so previewed can read an actual
 * colour from pixel (0, 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotographExplainActivityTest {

    /** The device's pictures in the media store: row i + 1 is PATHS[i], a null one has no file path; deletes by path are kept. */
    public static class Pictures extends VideoListActivityTest.MediaRows {
        /**
         * The list is static, so every provider instance and every later test sees it, and device
         * clears it. Entry i is served as row id i + 1. A null entry yields a row whose DATA and
         * DISPLAY_NAME are null.
         */
        static final List<String> PATHS = new ArrayList<>();
        /**
         * Collects the first selection argument of each delete call. The tests compare these with
         * PATHS to see which pictures the screen asked the store to drop.
         */
        static final List<String> DELETED = new ArrayList<>();

        /** The colour of the device's picture i. */
        static int colour(int i) {
            // The red channel grows by 20 per index, so the counts used here give each picture its
            // own colour. For example, i = 3 gives rgb(60, 100, 200), and the largest index used,
            // 9, gives red 180.
            return Color.rgb(20 * i, 100, 200);
        }

        /** The device now holds this many pictures, written into DCIM/Camera. */
        public static void device(int count) throws IOException {
            PATHS.clear();
            DELETED.clear();
            // Registering this class under MediaStore.AUTHORITY routes media queries, opens and
            // deletes to the overrides below.
            Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
            // The folder sits under whatever external storage is current at the time of the call,
            // so PATHS holds absolute paths that the screen and the picker can open.
            File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            camera.mkdirs();
            for (int i = 0; i < count; i++) {
                File file = new File(camera, "p" + i + ".png");
                // Each file holds the bytes returned by ClassroomPeer.picture for that colour.
                Files.write(file.toPath(), picture(colour(i)));
                PATHS.add(file.getPath());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort order are ignored. Every query returns all rows,
            // in PATHS order, with just these three columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            for (int i = 0; i < PATHS.size(); i++) {
                String path = PATHS.get(i);
                // Ids start at 1, and openFile subtracts 1 to get back to the list index. The
                // display name is only the file's name, for example p2.png.
                cursor.addRow(new Object[]{i + 1, path, path == null ? null : new File(path).getName()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's numeric id selects the file: id 3 opens PATHS.get(2).
            File file = new File(PATHS.get((int) ContentUris.parseId(uri) - 1));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only args[0] is recorded, and one row is always reported as deleted. PATHS is left
            // as it is, so later queries still list the deleted row.
            DELETED.add(args[0]);
            return 1;
        }
    }

    /** Presses the camera button and takes a picture into the file the camera was given. */
    static File takePhoto(Activity screen, int button) throws Exception {
        // SelectPictureUtil keeps the camera folder of the first test that loaded it, and the file
        // provider the folders it first saw: both are given this test's storage again.
        SelectPictureUtil.CAMERA_FOLDER.mkdirs();
        storageAt(SelectPictureUtil.CAMERA_FOLDER.getParentFile());
        // The click must start the camera for a result. That started intent is taken off the queue
        // here, so a later getNextStartedActivityForResult sees the next start.
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment is the file name, so the test writes a red picture exactly
        // where the camera was told to save, as a real camera would.
        File shot = new File(SelectPictureUtil.CAMERA_FOLDER, output.getLastPathSegment());
        Files.write(shot.toPath(), picture(Color.RED));
        // The result carries no data intent, so the screen has to use the file it named itself.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return shot;
    }

    /** Makes root the device's storage again, for the file provider too. */
    static void storageAt(File root) throws Exception {
        // Robolectric hands out this directory as external storage from now on.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // FileProvider keeps its path mappings per authority in the private static sCache.
        // Clearing that cache makes it rebuild them from the new storage root; otherwise its URIs
        // would still point into the folders it saw first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Finishes the edit the screen asked for: done, or cancelled. */
    static void edit(Activity screen, boolean done) {
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Setting up the editor with the intent the screen sent makes it load the file the screen
        // asked to edit.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        if (done) {
            editor.findViewById(IMGEditActivity.ID_DONE).performClick();
        }
        // When done, the editor's own result code goes back to the screen; when cancelled, the
        // editor is never touched and RESULT_CANCELED goes back. In both cases no data intent is
        // sent.
        shadowOf(screen).receiveResult(edit, done ? shadowOf(editor).getResultCode() : Activity.RESULT_CANCELED, null);
    }

    /** Presses the album button, taps this many pictures in the picker and confirms. */
    private static ImageSelectActivity pick(Activity screen, int taps) {
        screen.findViewById(R.id.ButtonAlbum).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is built from the exact intent the album button started, so it sees the same
        // request the screen made.
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, album).setup().get();
        GridView grid = picker.findViewById(R.id.gv_images);
        for (int i = 0; i < taps; i++) {
            // Each tap hits cell i of the laid-out grid. Taps beyond the picker's limit still
            // happen, and the first test shows they are not counted.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        picker.findViewById(R.id.ll_ok).performClick();
        // Whatever the picker's OK button set as its result is delivered to the screen as the
        // answer to the album request.
        shadowOf(screen).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The photo screen with this many of the device's pictures chosen in the album. */
    private static PhotographExplainActivity withPictures(int count) throws Exception {
        Pictures.device(count);
        ActivityController<PhotographExplainActivity> screen = Robolectric.buildActivity(PhotographExplainActivity.class).setup();
        pick(screen.get(), count);
        // The tests always cycle pause and resume after a pick before they read the grid or the
        // static list.
        screen.pause().resume();
        return screen.get();
    }

    private static void check(GridView grid, int position) {
        // The tap goes to the cell's selection marker, not the cell, because a cell tap with
        // nothing selected opens the preview instead.
        grid.getChildAt(position).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
    }

    @Test
    public void aPictureTakenOrChosenIsExplained() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            parcelStarts();
            Pictures.device(10);
            InteractClassroomActivity room = pc.join().get();
            // The screen is opened with the intent that the classroom menu button produced, so it
            // belongs to the joined classroom.
            ActivityController<PhotographExplainActivity> screen = Robolectric.buildActivity(PhotographExplainActivity.class,
                    fromMenu(room, R.id.ButtonPhotographExplain, PhotographExplainActivity.class)).setup();
            PhotographExplainActivity photos = screen.get();

            File shot = takePhoto(photos, R.id.ButtonCamare);
            edit(photos, true);
            // The editor saves its output beside the shot with a cut_ prefix. That edited file,
            // not the raw shot, is what becomes the first entry.
            File edited = new File(shot.getParent(), "cut_" + shot.getName());
            assertTrue(edited.exists());
            assertEquals(edited.getPath(), PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).getPath());

            ImageSelectActivity picker = pick(photos, 10);
            // Ten taps leave the counter at 9/9, so the picker accepts at most nine pictures.
            assertEquals("9/9", ((TextView) picker.findViewById(R.id.tv_image_count)).getText().toString());
            screen.pause().resume();
            assertEquals(9, PhotographExplainActivity.s_ListImageInFolderPhoto.size());
            assertEquals(Pictures.PATHS.get(0), PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).getPath());

            GridView grid = photos.findViewById(R.id.GridViewPhoto);
            // Cells 1 and 3 are marked. The intent lists them in grid order, which gives PATHS 1
            // and then PATHS 3.
            check(grid, 1);
            check(grid, 3);
            photos.findViewById(R.id.ButtonPhotoExplain).performClick();
            Intent explain = started(ExplainActivityNew.class);
            ArrayList<ImageInFolder> chosen = explain.getParcelableArrayListExtra("listImageInFolderPhotoIsSeleted");
            assertEquals(2, explain.getIntExtra("listImageInFolderPhotoIsSeleted_size", 0));
            assertEquals(Pictures.PATHS.get(1), chosen.get(0).getPath());
            assertEquals(Pictures.PATHS.get(3), chosen.get(1).getPath());
            // ExplainActivityNew is built from the started intent, and one second of main-looper
            // time passes. Only then is the peer checked for more than four bytes from take(822).
            Robolectric.buildActivity(ExplainActivityNew.class, explain).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(pc.take(822).available() > 4);
        }
    }

    @Test
    public void oneToFourAreExplainedNineAreTheMostAndTheSelectedAreDeleted() throws Exception {
        PhotographExplainActivity photos = withPictures(9);
        GridView grid = photos.findViewById(R.id.GridViewPhoto);
        // Earlier starts are cleared, so the assertNull below sees only starts caused by the
        // explain button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        photos.findViewById(R.id.ButtonPhotoExplain).performClick();
        // With nothing selected, the explain button only shows a toast. With five selected it
        // shows the limit toast and starts nothing, so only one to four pictures can be explained.
        assertEquals(photos.getString(R.string.photocountnull), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            check(grid, i);
        }
        photos.findViewById(R.id.ButtonPhotoExplain).performClick();
        assertEquals(photos.getString(R.string.photo_count_limit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With nine pictures already held, the camera button shows a dialog and requests no camera
        // result, so nine is the most the screen takes.
        photos.findViewById(R.id.ButtonCamare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(photos).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().dismiss();

        photos.findViewById(R.id.ButtonDelete).performClick();
        // Confirming the dialog removes the five checked pictures, which leaves 9 - 5 = 4. Files
        // 0-4 are gone from disk and their paths reached the provider's delete, while files 5-8
        // remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonConfirm).performClick();
        assertEquals(4, PhotographExplainActivity.s_ListImageInFolderPhoto.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(i >= 5, new File(Pictures.PATHS.get(i)).exists());
            assertEquals(i < 5, Pictures.DELETED.contains(Pictures.PATHS.get(i)));
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must carry the new count, 4, under photo_count.
        Intent count = sent.get(sent.size() - 1);
        assertEquals("broadcastphotocount", count.getAction());
        assertEquals(4, count.getIntExtra("photo_count", 0));

        // With nothing selected a tap previews; the pager counts its pages round the four.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ViewPager pager = photos.findViewById(R.id.ViewPagerPhotographExplainPreView);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One step forward from the tapped fourth picture must toast the first page of four.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(" 1 / 4 ", ShadowToast.getTextOfLatestToast());
        // Back closes the preview and hides the pager, rather than leaving the screen.
        photos.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void thePhotoDialogTakesAndChoosesPicturesForTheExplanation() throws Exception {
        Pictures.device(3);
        // The photo screen is set up first. The dialog's results are read afterwards from that
        // screen's static list.
        Robolectric.buildActivity(PhotographExplainActivity.class).setup();

        PhotoDialogActivity dialog = Robolectric.buildActivity(PhotoDialogActivity.class).setup().get();
        File shot = takePhoto(dialog, R.id.ButtonTakePhoto);
        // The dialog finishes straight after the shot. There is no edit step, so the raw shot's
        // path is entry 0.
        assertTrue(dialog.isFinishing());
        assertEquals(shot.getPath(), PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).getPath());

        dialog = Robolectric.buildActivity(PhotoDialogActivity.class).setup().get();
        // A second dialog picks two pictures and also finishes, leaving two entries with PATHS 1
        // second.
        pick(dialog, 2);
        assertTrue(dialog.isFinishing());
        assertEquals(2, PhotographExplainActivity.s_ListImageInFolderPhoto.size());
        assertEquals(Pictures.PATHS.get(1), PhotographExplainActivity.s_ListImageInFolderPhoto.get(1).getPath());
    }

    /** The colours the preview's pages show, once all are loaded. */
    private static Set<Integer> previewed(ViewPager pager) throws InterruptedException {
        Set<Integer> colours = new HashSet<>();
        // The check fails while any laid-out page still has no drawable, so the await keeps trying
        // until Glide has filled every page. The colour set is rebuilt on each attempt, so pages
        // read on earlier tries do not linger.
        await(() -> {
            colours.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable shown = ((ImageView) pager.getChildAt(i).findViewById(R.id.ImageViewPhotoPreviewItem)).getDrawable();
                if (shown == null) {
                    return false;
                }
                // The page's colour is read from its bitmap's top-left pixel, which works because
                // the pictures are solid colours.
                colours.add(((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0));
            }
            // A pager with no laid-out pages counts as not yet loaded.
            return !colours.isEmpty();
        });
        return colours;
    }

    @Test
    public void anotherAlbumPickIsPreviewedWithItsOwnPictures() throws Exception {
        Pictures.device(8);
        // A row without a file path is passed over.
        Pictures.PATHS.add(null);
        ActivityController<PhotographExplainActivity> screen = Robolectric.buildActivity(PhotographExplainActivity.class).setup();
        PhotographExplainActivity photos = screen.get();
        GridView grid = photos.findViewById(R.id.GridViewPhoto);
        ViewPager pager = photos.findViewById(R.id.ViewPagerPhotographExplainPreView);
        pick(photos, 4);
        screen.pause().resume();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The pager lays out the shown page and one page on each side, wrapping round: tapping
        // picture 0 of four gives pictures 3, 0 and 1.
        assertEquals(new HashSet<>(Arrays.asList(Pictures.colour(3), Pictures.colour(0), Pictures.colour(1))), previewed(pager));
        photos.onBackPressed();

        // The picker's cells 0-3 are unchosen and 4-7 chosen.
        pick(photos, 8);
        screen.pause().resume();
        assertEquals(Pictures.PATHS.get(4), PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).getPath());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The new list starts at PATHS 4, so the preview shows pictures 7, 4 and 5 and none of the
        // first pick.
        assertEquals(new HashSet<>(Arrays.asList(Pictures.colour(7), Pictures.colour(4), Pictures.colour(5))), previewed(pager));
    }

    @Test
    public void aReusedCellSelectsThePictureItShows() throws Exception {
        PhotographExplainActivity photos = withPictures(4);
        GridView grid = photos.findViewById(R.id.GridViewPhoto);

        // A cell created for position 0 is handed back as the recycled view for position 2.
        // Clicking its marker must select entry 2 and leave entry 0 alone, so the marker's click
        // has to follow the position the cell now shows.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(2, cell, grid).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
        assertTrue(PhotographExplainActivity.s_ListImageInFolderPhoto.get(2).isSelected());
        assertFalse(PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).isSelected());
    }
}

/*
 * Tests the video list, which reads the phone's videos from the media store and uploads a swiped
 * one to the PC in blocks. MediaRows is registered as the media store's provider and returns every
 * row in VIDEOS, so open adds the single file under test before the activity queries. A swipe
 * sends 867 with a transfer index, the file name and a block count. The peer answers 868 with that
 * index, the blocks follow as 869, and 870 opens the remote control. Errors show as dialogs, whose
 * text is read from the shown dialogs list.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.card;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.swipeUp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /** The phone's media store as the tests fill it: every row given is a video. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees the rows the test added;
         * cleared after each test.
         */
        static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                    MediaStore.Video.VideoColumns.ALBUM, MediaStore.Video.VideoColumns.ARTIST, MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.VideoColumns.SIZE});
            for (Object[] row : VIDEOS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type, insert, delete and update return null or 0 and
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
        MediaRows.VIDEOS.clear();
    }

    /** Joins and opens the video list from the floating menu, with this video on the phone. */
    private static VideoListActivity open(ClassroomPeer pc, File video) throws Exception {
        // The title is the file name without its extension, so class.mp4 gives class; the card is
        // later found by this title.
        String title = video.getName().substring(0, video.getName().lastIndexOf('.'));
        MediaRows.VIDEOS.add(new Object[]{1, title, "", "", video.getName(), "video/mp4", video.getPath(), 1000, video.length()});
        // Registered after the row is added and before the activity is built, so the activity's
        // first query finds the video.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        InteractClassroomActivity room = pc.join().get();
        return Robolectric.buildActivity(VideoListActivity.class, fromMenu(room, R.id.ButtonPhotographlzdb, VideoListActivity.class)).setup().get();
    }

    private static void swipe(VideoListActivity list, String title) throws InterruptedException {
        // Finds the card showing this title in the list and swipes it up.
        swipeUp(card((RecyclerView) list.findViewById(R.id.RecyclerViewAdvance), title));
    }

    private static String shownMessage(int dialog) throws InterruptedException {
        // Dialogs appear asynchronously. The wait ends when more dialogs than the index have been
        // shown, so 0 is the first dialog and 1 the second.
        await(() -> ShadowDialog.getShownDialogs().size() > dialog);
        return ((TextView) ShadowDialog.getShownDialogs().get(dialog).findViewById(R.id.textViewMsg)).getText().toString();
    }

    @Test
    public void aSwipedVideoArrivesWholeInBlocksAndTheRemoteControlOpens() throws Exception {
        // Two blocks of 524288 bytes plus 151424 left over, so the count rounds up to 3 and the
        // last block is short.
        byte[] data = new byte[2 * 524288 + 151424];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        File video = folder.newFile("class.mp4");
        Files.write(video.toPath(), data);
        try (ClassroomPeer pc = new ClassroomPeer()) {
            VideoListActivity list = open(pc, video);
            assertEquals("点播", ((TextView) list.findViewById(R.id.TextViewTitle)).getText().toString());
            swipe(list, "class");
            DataInputStream begin = pc.take(867);
            // The index is echoed in 868 and in every block, tying them all to this transfer.
            short index = begin.readShort();
            assertEquals("class.mp4", readString(begin));
            assertEquals(3, begin.readShort());

            // The 868 answer with the index and true lets the blocks start.
            pc.send(message(868, index, true));
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            for (int block = 0; block < 3; block++) {
                DataInputStream send = pc.take(869);
                assertEquals(index, send.readShort());
                assertEquals(block, send.readShort());
                // Each block carries its length before its bytes. The blocks, joined in order,
                // must equal the file exactly.
                byte[] bytes = new byte[send.readInt()];
                send.readFully(bytes);
                received.write(bytes);
            }
            assertArrayEquals(data, received.toByteArray());

            // 870 with the index ends the transfer and starts the remote control with type 5.
            pc.send(message(870, index));
            Intent control = started(ResourceRemoteControlActivity.class);
            assertEquals(5, control.getIntExtra("type", 0));
        }
    }

    @Test
    public void aMissingVideoShowsWhyAndCanBeSwipedAgain() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            // The file is never created but is listed with its path, so the upload fails only
            // after the PC accepts it.
            VideoListActivity list = open(pc, new File(folder.getRoot(), "gone.mp4"));
            swipe(list, "gone");
            DataInputStream begin = pc.take(867);
            short index = begin.readShort();
            pc.send(message(868, index, true));
            // The first dialog explains the missing file, and swiping the card again still sends a
            // new 867.
            assertEquals("视频文件不存在！", shownMessage(0));
            swipe(list, "gone");
            pc.take(867);
        }
    }

    @Test
    public void aSwipeThatCannotReachThePcShowsTheErrorAndCanBeRepeated() throws Exception {
        File video = folder.newFile("song.mp4");
        try (ClassroomPeer pc = new ClassroomPeer()) {
            VideoListActivity list = open(pc, video);
            // Dropping the connection after opening makes the swipe's request fail. Each failed
            // swipe shows a new dialog starting with the getresourcelist text, so a failure does
            // not block retrying.
            NarrateTeacherConnect.disconnect();
            swipe(list, "song");
            assertTrue(shownMessage(0).startsWith(list.getString(R.string.getresourcelist)));
            swipe(list, "song");
            assertTrue(shownMessage(1).startsWith(list.getString(R.string.getresourcelist)));
        }
    }
}

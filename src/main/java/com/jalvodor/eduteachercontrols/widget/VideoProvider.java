/*
 * Reads every video row in the external media store through the activity's content resolver and
 * turns each row into a Video with its id, title, album, artist, display name, MIME type, file
 * path, size and duration. The list is built in one pass over the cursor, which is closed after
 * the last row.
 */
package com.jalvodor.eduteachercontrols.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalvodor.eduteachercontrols.utils.AbstractProvider;

import java.util.ArrayList;
import java.util.List;

public class VideoProvider implements AbstractProvider {


    private Activity context;

    public VideoProvider(Activity context) {
        this.context = context;
    }


    @Override
    public List<Video> getList() {
        // Stays null when the query gives no cursor, so callers get null in that case; a store
        // with no videos gives an empty list instead.
        List<Video> list = null;
        ContentResolver cr = context.getContentResolver();
        if (context != null) {
            // Null projection, selection and sort order ask for every column of every row, in the
            // provider's default order.
            Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<Video>();
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
                    // which ends the read before any list is returned.
                    int id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                    String album = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ALBUM));
                    String artist = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ARTIST));
                    String displayName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                    String mimeType = cursor
                            .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));

                    String path = cursor
                            .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));

                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));

                    list.add(new Video(id, title, album, artist, displayName, mimeType, path, size, duration));

                }
                cursor.close();

            }
        }
        return list;
    }


}

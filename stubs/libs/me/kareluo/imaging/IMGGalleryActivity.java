// Stand-in in stubs/ for the outside library class me.kareluo.imaging.IMGGalleryActivity (picker).
// Lists the device's pictures (MediaStore, newest first) in a ListView. Single-choose mode: a tap
// returns that picture; otherwise taps toggle and the "完成" button (id ID_DONE) returns the checked
// ones. Finishes RESULT_OK with the choice (read by getImageInfos), or RESULT_CANCELED if none.
package me.kareluo.imaging;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.gallery.model.IMGChooseMode;
import me.kareluo.imaging.gallery.model.IMGImageInfo;

public class IMGGalleryActivity extends Activity {

    /** Id of the built-in "完成" (done) button. */
    public static final int ID_DONE = 0x00ff0201;

    private static final String EXTRA_MODE = "IMAGE_CHOOSE_MODE";
    private static final String EXTRA_IMAGES = "IMAGES";

    private final List<Uri> uris = new ArrayList<>();
    private ListView list;

    public static Intent newIntent(Context context, IMGChooseMode mode) {
        return new Intent(context, IMGGalleryActivity.class).putExtra(EXTRA_MODE, mode);
    }

    public static List<IMGImageInfo> getImageInfos(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableArrayListExtra(EXTRA_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        IMGChooseMode mode = getIntent().getParcelableExtra(EXTRA_MODE);
        final boolean single = mode != null && mode.isSingleChoose();

        List<String> names = new ArrayList<>();
        loadImages(names);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    ArrayList<Uri> chosen = new ArrayList<>();
                    chosen.add(uris.get(position));
                    finishWith(chosen);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setId(ID_DONE);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> chosen = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < uris.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        chosen.add(uris.get(i));
                    }
                }
                finishWith(chosen);
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Fills uris (and the shown names) from MediaStore, newest first; empty if unavailable. */
    private void loadImages(List<String> names) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        try {
            c = getContentResolver().query(base,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(base, c.getLong(0));
                String name = c.getString(1);
                uris.add(uri);
                names.add(name != null ? name : uri.toString());
            }
        } catch (RuntimeException e) {
            // no permission or no provider: show an empty list
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void finishWith(ArrayList<Uri> chosen) {
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<IMGImageInfo> infos = new ArrayList<>();
            for (Uri uri : chosen) {
                infos.add(new IMGImageInfo(uri));
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_IMAGES, infos));
        }
        finish();
    }
}

// Stand-in in stubs/ for the outside library class me.kareluo.imaging.IMGEditActivity (image editor).
// No editing here: it shows the picture from extra "IMAGE_URI" (a Uri) with a "完成" button; the
// button copies the picture's bytes to extra "IMAGE_SAVE_PATH" and finishes RESULT_OK (RESULT_CANCELED
// on failure or back). Drive it with findViewById(IMGEditActivity.ID_DONE).performClick().
package me.kareluo.imaging;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMGEditActivity extends Activity {

    /** Id of the built-in "完成" (done) button. */
    public static final int ID_DONE = 0x00ff0101;

    private Uri imageUri;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getIntent().getParcelableExtra("IMAGE_URI");
        savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        setResult(RESULT_CANCELED);
        if (imageUri == null || savePath == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageURI(imageUri);
        root.addView(image, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setId(ID_DONE);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void onDone() {
        setResult(save() ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /** Copies the given picture's bytes to the save path; false on any failure. */
    private boolean save() {
        // The output gets the source bytes unchanged, in whatever format they were, whereas the
        // library writes out the edited picture it renders.
        File out = new File(savePath);
        InputStream in = null;
        OutputStream os = null;
        try {
            String scheme = imageUri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(imageUri.getPath());
            } else {
                in = getContentResolver().openInputStream(imageUri);
            }
            if (in == null) {
                return false;
            }
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            os.close();
            os = null;
            return true;
        } catch (IOException | RuntimeException e) {
            close(os);
            os = null;
            out.delete();
            return false;
        } finally {
            close(in);
            close(os);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

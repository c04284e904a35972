// Stand-in in stubs/ for the outside image library view com.github.chrisbanes.photoview.PhotoView.
// Here it is a plain ImageView (no zoom or pan), so the app can show and click the image.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * Only the layout-inflation constructor exists here; the library also has PhotoView(Context)
     * for building it in code.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

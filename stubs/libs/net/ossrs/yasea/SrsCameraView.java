// Stand-in in stubs/ for the outside library class net.ossrs.yasea.SrsCameraView.
// A plain View that takes the camera preview's place in the layout; there is no real
// camera preview here, so it only occupies the space it is given.
package net.ossrs.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SrsCameraView extends View {

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // There is no lens to focus in this stand-in, so a focus request has nothing to do.
    public void autoFocus() {
    }
}

/*
 * Drives the live camera screen against a ClassroomPeer that plays the PC's side of the socket.
 * Each test starts through play(), which joins the classroom, opens the camera screen from the
 * floating menu and starts the stream. It then waits for the status view to hide, so later steps
 * never race the start. screenshot() answers the app's 773 request with a 774 reply carrying the
 * same id, and awaitBadge() polls the photo count badge. The connection lives in
 * NarrateTeacherConnect's static state, so @After disconnects it and each test starts without the
 * previous client.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.fromMenu;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.message;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.picture;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.started;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoLiveActivityTest {

    @Before
    public void camera() {
        // Registers camera 0 with Robolectric's camera shadow before each test, so the screen
        // finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    /** Joins, opens the live camera from the floating menu and starts the stream. */
    private static VideoLiveActivity play(ClassroomPeer pc) throws Exception {
        InteractClassroomActivity room = pc.join().get();
        VideoLiveActivity live = Robolectric.buildActivity(VideoLiveActivity.class,
                fromMenu(room, R.id.ButtonVideoLive, VideoLiveActivity.class)).setup().get();
        // The stop button toggles the stream. On a freshly built screen the first press starts it,
        // and the peer then takes a 771 whose body is the loopback RTMP address built from the
        // configured RTMP number.
        live.findViewById(R.id.ButtonVideoStop).performClick();
        assertEquals("rtmp://127.0.0.1/live/" + AppConfig.getRtmp_Number() + "_Cameras_Live", readString(pc.take(771)));
        // Waiting until the status view is GONE keeps callers from pressing buttons before the
        // screen has settled after the start.
        await(() -> live.findViewById(R.id.TestRtmpStatus).getVisibility() == View.GONE);
        return live;
    }

    /** Presses the screenshot button and answers the request with a picture, after a stray answer when asked. */
    private static void screenshot(ClassroomPeer pc, VideoLiveActivity live, boolean strayFirst) throws Exception {
        live.findViewById(R.id.ButtonVideoScreenShot).performClick();
        // The body of the 773 request is the id that the 774 answer must echo for the picture to
        // count.
        String id = readString(pc.take(773));
        if (strayFirst) {
            // An id with a 0 appended does not match, so this reply must leave the badge
            // unchanged; the second test relies on the badge still reading 1 after it.
            pc.send(message(774, id + "0", picture(Color.RED)));
        }
        pc.send(message(774, id, picture(Color.RED)));
    }

    private static void awaitBadge(VideoLiveActivity live, int count) throws InterruptedException {
        TextView badge = live.findViewById(R.id.textViewphotocount);
        // Polled rather than checked once, because the reply is handled asynchronously after
        // send() returns.
        await(() -> String.valueOf(count).equals(badge.getText().toString()));
    }

    @Test
    public void theCameraIsStreamedAndAScreenshotIsKeptForThePhotoExplanation() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            VideoLiveActivity live = play(pc);
            screenshot(pc, live, false);
            awaitBadge(live, 1);
            // The saved screenshot is exactly one file in the images folder of the app's teacher
            // storage directory.
            File[] images = new File(ComFunction.getStorageDirectory(live, ".allrun_active_teacher") + "images").listFiles();
            assertEquals(1, images.length);

            live.findViewById(R.id.ButtonVideoPhoto).performClick();
            Intent photos = started(PhotographExplainActivity.class);
            // The camera screen marks itself with photo_from 0; the -1 default would only appear
            // if the extra were missing.
            assertEquals(0, photos.getIntExtra("photo_from", -1));
            PhotographExplainActivity explanation = Robolectric.buildActivity(PhotographExplainActivity.class, photos).setup().get();
            assertEquals(images[0].getPath(), PhotographExplainActivity.s_ListImageInFolderPhoto.get(0).getPath());

            // Explaining it closes the stream on the PC and here.
            ((GridView) explanation.findViewById(R.id.GridViewPhoto)).getChildAt(0).findViewById(R.id.ImageViewItemPhotoIsSelected).performClick();
            explanation.findViewById(R.id.ButtonPhotoExplain).performClick();
            started(ExplainActivityNew.class);
            // Starting the explanation sends the PC a 772, and the camera screen's status text
            // changes to the stopped value asserted below.
            pc.take(772);
            await(() -> "停止".equals(((TextView) live.findViewById(R.id.TestRtmpStatus)).getText().toString()));
            // Once stopped, one press restarts the stream with a new 771 and the next press stops
            // it with 772, so the button follows the screen's current state.
            live.findViewById(R.id.ButtonVideoStop).performClick();
            pc.take(771);
            live.findViewById(R.id.ButtonVideoStop).performClick();
            pc.take(772);
        }
    }

    @Test
    public void onlyTheAnswerToTheRequestCountsAndNineAreTheMost() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            VideoLiveActivity live = play(pc);
            // Nine answered requests raise the badge one at a time to 9; only the first round also
            // sends the stray reply.
            for (int i = 1; i <= 9; i++) {
                screenshot(pc, live, i == 1);
                awaitBadge(live, i);
            }
            // A tenth press gets a toast with the expected text instead of a new request.
            live.findViewById(R.id.ButtonVideoScreenShot).performClick();
            assertEquals("上限", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void thePcClosingTheStreamStopsIt() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            VideoLiveActivity live = play(pc);
            // A bare 786 from the PC, with no body, stops the stream without any button press.
            pc.send(message(786));
            await(() -> "停止".equals(((TextView) live.findViewById(R.id.TestRtmpStatus)).getText().toString()));
            // Stopped, so the play button starts the stream again.
            live.findViewById(R.id.ButtonVideoStop).performClick();
            assertEquals("rtmp://127.0.0.1/live/" + AppConfig.getRtmp_Number() + "_Cameras_Live", readString(pc.take(771)));
        }
    }
}

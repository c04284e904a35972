/*
 * Checks screen casting by RecordService and RecordServiceNew under Robolectric. A screen, either
 * ExplainActivity or RecordAct, asks for screen capture, and grantCapture() answers that request
 * as the user would. The screen then starts the service, and cast() builds it from the started
 * intent and waits until its log shows audio sample data. The microphone permission granted in
 * @Before lets that audio path run; the test that needs it refused denies it itself. The services
 * take their address from ExplainActivity's static streamUrl, which the last test clears to force
 * a failed connection.
 */
package com.jalvodor.eduteachercontrols.record;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.widget.EditText;

import com.jalvodor.eduteachercontrols.ClassroomPeer;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ExplainActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.jalvodor.eduteachercontrols.ClassroomPeer.await;
import static com.jalvodor.eduteachercontrols.ClassroomPeer.readString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void microphone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void disconnect() {
        NarrateTeacherConnect.disconnect();
    }

    /** Grants the screen capture that this screen asked for, as the person at the phone does. */
    private static void grantCapture(Activity screen) {
        // The capture request is the next activity this screen started for a result; it is
        // answered with RESULT_OK and an empty intent.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** Creates the service that was started, as Android does, and waits for its microphone to reach the muxer. */
    private <T extends android.app.Service> ServiceController<T> cast(Class<T> service) throws InterruptedException {
        // Consumes the started service intent, so each cast needs a start of its own.
        Intent started = shadowOf(app).getNextStartedService();
        // Clearing the log first ties the sample data line awaited below to this service instance
        // alone.
        ShadowLog.clear();
        // create() runs onCreate only and delivers no start command, and that is enough for the
        // service to connect and capture.
        ServiceController<T> controller = Robolectric.buildService(service, started).create();
        // A service that cannot connect stops itself during create, as the last test shows, so
        // this asserts the connection worked.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // The log tag is the service's simple class name, so each of the two service classes is
        // matched on its own tag.
        await(() -> ShadowLog.getLogsForTag(service.getSimpleName()).stream().anyMatch(log -> log.msg.startsWith("sample data 1")));
        return controller;
    }

    @Test
    public void theExplanationScreenCastsTheScreenUntilItIsLeft() throws Exception {
        try (ClassroomPeer pc = new ClassroomPeer()) {
            pc.join();
            ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class).setup().get();
            String url = "rtmp://127.0.0.1/live/" + AppConfig.getRtmp_Number() + "_Screen_Live";
            // Opening the explanation screen alone sends the PC its _Screen_Live address, before
            // capture is granted.
            assertEquals(url, readString(pc.take(771)));
            grantCapture(explain);
            assertEquals(RecordService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
            ServiceController<RecordService> service = cast(RecordService.class);
            // The static publisher reports 1 from isConnected() once the created service has
            // opened it.
            assertEquals(1, RecordService.publisher.isConnected());
            assertEquals(url, ExplainActivity.getUrl());

            // Leaving through the pen exit button stops the service, and the PC then takes a 772.
            explain.findViewById(R.id.ButtonPenExit).performClick();
            assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            pc.take(772);
            service.destroy();
            assertNull(RecordService.publisher);
        }
    }

    @Test
    public void aMicrophoneRefusedBeforeIsAskedForAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        ExplainActivity explain = Robolectric.buildActivity(ExplainActivity.class).setup().get();
        grantCapture(explain);
        // With RECORD_AUDIO denied and a rationale due, granting capture makes the screen ask for
        // the microphone again under RECORD_AUDIO_REQ_CODE.
        assertEquals(ExplainActivity.RECORD_AUDIO_REQ_CODE, shadowOf(explain).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theRecorderFormCastsToItsAddressAgainAndAgain() throws Exception {
        RecordAct recorder = Robolectric.buildActivity(RecordAct.class).setup().get();
        ((EditText) recorder.findViewById(R.id.srs_host)).setText("127.0.0.1");
        ((EditText) recorder.findViewById(R.id.vbiterate)).setText("300000");
        // The first press asks for capture; after the grant the service starts with the typed host
        // and the 300000 bitrate.
        recorder.findViewById(R.id.record_btn).performClick();
        grantCapture(recorder);
        ServiceController<RecordService> first = cast(RecordService.class);
        assertEquals("rtmp://127.0.0.1/live/pad_3333", ExplainActivity.getUrl());
        assertEquals(300000, ExplainActivity.getVbitrate());
        // The encoder is read from the private mMediaCodec field to show that the typed bitrate
        // reached its input format.
        MediaCodec encoder = ReflectionHelpers.getField(first.get(), "mMediaCodec");
        assertEquals(300000, encoder.getInputFormat().getInteger(MediaFormat.KEY_BIT_RATE));

        // A second press stops the cast; the stopped service intent is consumed before the
        // instance is destroyed by hand.
        recorder.findViewById(R.id.record_btn).performClick();
        shadowOf(app).getNextStoppedService();
        first.destroy();

        // Each cast that ends drops the shared publisher; the next one makes and opens its own.
        recorder.findViewById(R.id.record_btn).performClick();
        grantCapture(recorder);
        cast(RecordService.class).destroy();
        // RecordServiceNew, started directly twice in a row, must connect afresh each time after
        // its previous instance was destroyed.
        for (int i = 0; i < 2; i++) {
            app.startService(new Intent(app, RecordServiceNew.class));
            cast(RecordServiceNew.class).destroy();
        }
    }

    @Test
    public void aCastWithNowhereToGoReleasesItsEncoderAndStops() {
        // No screen has given an address, so the first connection fails.
        ExplainActivity.streamUrl = null;
        // Each class must call stopSelf during create alone, and its destroy must log the exact '
        // release() ' line, spaces included.
        for (Class<? extends android.app.Service> service : Arrays.asList(RecordService.class, RecordServiceNew.class)) {
            ShadowLog.clear();
            ServiceController<? extends android.app.Service> controller = Robolectric.buildService(service).create();
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
            assertTrue(ShadowLog.getLogsForTag(service.getSimpleName()).stream().anyMatch(log -> log.msg.equals(" release() ")));
        }
    }
}

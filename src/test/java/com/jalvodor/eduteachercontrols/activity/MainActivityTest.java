package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.AppLauncher;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.CaptureActivityMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent clickTile(Activity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherStartsTheMainScreenWithItsTilesAndVersion() throws Exception {
        Activity main = AppLauncher.launch();

        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.RelativeLayoutClassroomTeaching).isShown());
        assertTrue(main.findViewById(R.id.RelativeLayoutClassroomyuzhi).isShown());
        assertEquals("V1.0(0612)", ((TextView) main.findViewById(R.id.textviewversion)).getText().toString());
        assertFalse("first run stores an id", AppConfig.getRtmp_Number().isEmpty());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        Activity main = AppLauncher.launch();

        Intent scan = clickTile(main, R.id.RelativeLayoutClassroomTeaching);
        assertEquals(CaptureActivityMobile.class.getName(), scan.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CaptureActivityMobile.class, scan).setup().get().findViewById(R.id.EditTextCapture).isShown());

        Intent presets = clickTile(main, R.id.RelativeLayoutClassroomyuzhi);
        assertEquals(SelectPresetActivity.class.getName(), presets.getComponent().getClassName());
        Robolectric.buildActivity(SelectPresetActivity.class, presets).setup();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPadOpensThePadScanScreen() throws Exception {
        Intent scan = clickTile(AppLauncher.launch(), R.id.RelativeLayoutClassroomTeaching);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }
}

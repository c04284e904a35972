/*
 * Tests the main screen as AppLauncher starts it: its two tiles, the version label, and the id
 * stored on first run. A tile click is read back as the next activity the application started, and
 * that activity is then built to show it opens. A screen qualifier switches the teaching tile to
 * the pad scan screen. The permission-result callback is called directly with made-up results, and
 * the toast text shows what the screen reported.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the intent of the next started activity after the click, or null when the click
     * started none.
     */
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
        // Any non-empty value passes; the test only proves that a first run stores an id.
        assertFalse("first run stores an id", AppConfig.getRtmp_Number().isEmpty());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        Activity main = AppLauncher.launch();

        Intent scan = clickTile(main, R.id.RelativeLayoutClassroomTeaching);
        assertEquals(CaptureActivityMobile.class.getName(), scan.getComponent().getClassName());
        // The intent is built into the real scan screen so the test proves it opens and shows its
        // text field.
        assertTrue(Robolectric.buildActivity(CaptureActivityMobile.class, scan).setup().get().findViewById(R.id.EditTextCapture).isShown());

        Intent presets = clickTile(main, R.id.RelativeLayoutClassroomyuzhi);
        assertEquals(SelectPresetActivity.class.getName(), presets.getComponent().getClassName());
        Robolectric.buildActivity(SelectPresetActivity.class, presets).setup();
    }

    /**
     * The xlarge-land qualifier makes the teaching tile open CaptureActivity instead of
     * CaptureActivityMobile.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPadOpensThePadScanScreen() throws Exception {
        Intent scan = clickTile(AppLauncher.launch(), R.id.RelativeLayoutClassroomTeaching);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void startAsksForPermissionsAndReportsARefusal() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));

        // A fresh int array is all zeros, which is PERMISSION_GRANTED, so this call reports every
        // permission granted and no toast appears.
        main.onRequestPermissionsResult(200, asked, new int[asked.length]);
        assertNull("all granted: no message", ShadowToast.getTextOfLatestToast());
        int[] denied = new int[asked.length];
        // A single refusal is enough for the toast; index 1 assumes at least two permissions were
        // asked for.
        denied[1] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(200, asked, denied);
        assertEquals("有未开启的权限，可以在设置里开启权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstBackOnlyWarns() throws Exception {
        Activity main = AppLauncher.launch();
        // The first back press returns false and only shows the warning toast; the activity keeps
        // running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

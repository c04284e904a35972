package com.zbar.lib;

/**
 * The scan screen that joins a classroom, as phones open it; it works as CaptureActivity.
 */
public class CaptureActivityMobile extends CaptureActivity {
}

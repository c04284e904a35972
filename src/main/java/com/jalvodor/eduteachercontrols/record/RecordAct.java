/*
 * Drives the start and stop of screen streaming from one button. A first click writes an RTMP URL
 * and bitrate into ExplainActivity's static fields and asks the system for screen-capture consent.
 * onActivityResult stores the grant there, and requestMicPermission checks or requests
 * RECORD_AUDIO. startRecordIntent then starts RecordService and sends the task to the back.
 * isStarted decides whether the next click starts this chain or stops the service.
 */
package com.jalvodor.eduteachercontrols.record;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.activity.ExplainActivity;

public class RecordAct extends AppCompatActivity {
    private static final String TAG = "RecordAct";
    /**
     * Request code that onActivityResult matches to tell the screen-capture consent result apart
     * from any other.
     */
    private static final int REQUEST_CODE = 1;

    private final String STREAM_PROTOCOL = "rtmp";

    /**
     * Set true only after RecordService has been started, so the same button switches between
     * starting the consent chain and stopping the service.
     */
    private boolean isStarted=false;
    private Button mButton;
    private MediaProjectionManager mMpMngr;

    public static final int RECORD_AUDIO_REQ_CODE = 10;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @OnClick(R.id.record_btn)
    void onRecordClick(){
        if (!isStarted){
            EditText hostInput = (EditText) findViewById(R.id.srs_host);
            EditText bitrateInput = (EditText) findViewById(R.id.vbiterate);
            EditText streamTagInput = (EditText) findViewById(R.id.streamTag);

            streamTagInput.setText("3333");
            ExplainActivity.streamUrl= STREAM_PROTOCOL + "://"  + hostInput.getText().toString() + "/" + "live" + "/" + "pad_" + "3333";
            // Integer.valueOf throws NumberFormatException on an empty or non-numeric bitrate
            // field, which ends the click before consent is requested.
            ExplainActivity.vbitrate=Integer.valueOf(bitrateInput.getText().toString());


            try {
                mMpMngr =
                        (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_CODE);

            } catch (java.lang.NoClassDefFoundError e) {
                // Reached where the MediaProjection classes are absent from the platform;
                // isStarted stays false, so the next click tries again.
                Log.e(TAG, "MediaProjection is not supported.");
            }
        } else {
            // The service is stopped only while its static publisher is non-null; the flag and
            // button text are reset either way.
            if (null !=RecordService.publisher) {
                stopService(new Intent(getApplicationContext(), RecordService.class));
            }
            isStarted=false;
            mButton.setText("Start Recorder");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Looked up here because the binder only attaches the click listener and assigns no
        // fields.
        mButton=(Button)findViewById(R.id.record_btn);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled consent dialog or any other request code falls through, leaving the button
        // in its start state.
        if (requestCode==REQUEST_CODE && resultCode==RESULT_OK) {
            // Held in ExplainActivity, where the service takes the grant, until startRecordIntent
            // checks them after the microphone step.
            ExplainActivity.mResultCode=resultCode;
            ExplainActivity.mResultIntent=data;
            requestMicPermission();
        }
    }

    private void startRecordIntent() {
        // Both values come from onActivityResult, and RESULT_OK is -1, so a stored grant passes
        // the non-zero test. RecordService clears them once used, so without a fresh grant the
        // else branch asks for consent again.
        if (ExplainActivity.mResultIntent!=null && ExplainActivity.mResultCode!=0) {
            startService(new Intent(getApplicationContext(), RecordService.class));
            isStarted=true;
            mButton.setText("Stop Recorder");
            Toast.makeText(this, "Screen recorder is running...", Toast.LENGTH_SHORT).show();
            // Moves the whole task behind other apps so the captured screen is not this activity.
            moveTaskToBack(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_CODE);
            }
        }
    }

    /**
     * Static pass-through to the URL held by ExplainActivity.
     */
    public static String getUrl() {
        return ExplainActivity.getUrl();
    }

    public static int getVbitrate() {
        return ExplainActivity.getVbitrate();
    }

    public void requestMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, only a toast is shown and no request is made, so recording
            // does not start until the button is pressed again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, "please give me the Record Audio permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQ_CODE);
            }
        } else {
            startRecordIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_REQ_CODE: {
                // Only the first result is checked; a denial or an empty result array starts
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecordIntent();
                }
            }
        }
    }

}

/*
 * Shows one to four chosen pictures in a split layout and streams the screen while the teacher
 * explains over them. On creation it builds a background task that passes the RTMP stream address
 * to NarrateTeacherConnect.MediaPlay, loads the pictures with Glide, then Record asks the system
 * for screen-capture consent. The consent returns in onActivityResult and is stored in static
 * fields; the microphone permission is checked next, and once it is granted RecordService is
 * started. streamUrl, vbitrate, mResultCode and mResultIntent are static and readable through
 * static getters or directly. The exit button and onDestroy stop the service and call MediaClose,
 * and a close broadcast finishes the screen.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseCanvasReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.record.RecordService;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * m_bIsPad, m_Context, m_ButtonPenExit and onCallback are not declared here and come from
 * BaseCanvasReceiveActivity.
 */
public class ExplainActivity extends BaseCanvasReceiveActivity {

    /**
     * Screen-capture consent; being static, a value stored by one instance remains visible to
     * later ones, and startRecordIntent requires both to be set.
     */
    public static int mResultCode;
    public static Intent mResultIntent;
    private MediaProjectionManager mMpMngr;
    /**
     * Matches the screen-capture consent result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Set only after RecordService is started; the exit button and onDestroy stop the service only
     * when it is true.
     */
    private boolean isStarted = false;
    private static final String TAG = "ExplainActivity";
    public static String streamUrl;
    /**
     * Number of pictures to show, read from the intent; it defaults to 0, which shows nothing.
     */
    private int m_nCount = 0;
    private LinearLayout m_LinearLayoutLeftTop, m_LinearLayoutLeftBottom, m_LinearLayoutRightTop, m_LinearLayoutRightBottom, m_LinearLayoutRight;
    private ImageView m_ImageViewLeftTop, m_ImageViewLeftBottom, m_ImageViewRightTop,
            m_ImageViewRightBottom;

    private View m_HorizontalLine;
    private View m_VerticalLine;

    /**
     * Video bitrate for the stream, set in Record to 1024 * 100 = 102400.
     */
    public static int vbitrate;
    private ArrayList<ImageInFolder> m_listImageInFolderPhotoIsSelected;

    public static final int RECORD_AUDIO_REQ_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is chosen by device type and set before super.onCreate, so it already
        // exists when the base class's onCreate runs.
        m_bIsPad = ComFunction.isPad(this);
        if (m_bIsPad) {
            setContentView(R.layout.activity_explain);
        } else {
            setContentView(R.layout.activity_explain_mobile);
        }
        super.onCreate(savedInstanceState);
        MediaPlay();
        init();
    }

    private void init() {
        Intent intent = getIntent();
        m_listImageInFolderPhotoIsSelected = intent.getParcelableArrayListExtra(IntentDataKey.PHOTO_LIST_IS_SELETED);
        m_nCount = intent.getIntExtra(IntentDataKey.PHOTO_LIST_IS_SELETED_SIZE, 0);

        m_LinearLayoutLeftTop = (LinearLayout) findViewById(R.id.LinearLayoutLeftTop);
        m_LinearLayoutLeftBottom = (LinearLayout) findViewById(R.id.LinearLayoutLeftBootom);
        m_LinearLayoutRightTop = (LinearLayout) findViewById(R.id.LinearLayoutRightTop);
        m_LinearLayoutRightBottom = (LinearLayout) findViewById(R.id.LinearLayoutRightBootom);
        m_LinearLayoutRight = (LinearLayout) findViewById(R.id.LinearLayoutRight);

        m_ImageViewLeftTop = (ImageView) findViewById(R.id.ImageViewLeftTop);
        m_ImageViewLeftBottom = (ImageView) findViewById(R.id.ImageViewLeftBottom);
        m_ImageViewRightTop = (ImageView) findViewById(R.id.ImageViewRightTop);
        m_ImageViewRightBottom = (ImageView) findViewById(R.id.ImageViewRightBottom);

        m_ButtonPenExit = (Button) findViewById(R.id.ButtonPenExit);

        m_HorizontalLine = findViewById(R.id.HorizontalLine);
        m_VerticalLine = findViewById(R.id.VerticalLine);

        m_ButtonPenExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStarted && RecordService.publisher != null) {
                    Intent intent = new Intent(getApplicationContext(), RecordService.class);
                    stopService(intent);
                    MediaClose();
                }
                finish();
            }
        });

        // Cells are made visible first, then filled below.
        setImageShow(m_nCount);

        // Deliberate fall-through: load every selected picture up to the count
        switch (m_nCount) {

            case 4:
                // The count must not exceed the list size, since index count - 1 is read first.
                // Example: count 3 fills left-bottom, right-top and left-top, leaving right-bottom
                // empty; counts outside 1 to 4 load nothing.
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(3).getPath()).into(m_ImageViewRightBottom);
            case 3:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(2).getPath()).into(m_ImageViewLeftBottom);
            case 2:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(1).getPath()).into(m_ImageViewRightTop);
            case 1:
                Glide.with(m_Context).load(m_listImageInFolderPhotoIsSelected.get(0).getPath()).into(m_ImageViewLeftTop);
                break;
        }

        // Starts the consent flow; the service itself starts only after consent and the microphone
        // permission.
        Record();
    }

    private void setImageShow(int listImageInFolderCount) {
        // Count 1 and any other value change nothing and keep the layout's own visibility. Count 2
        // adds the right column's top cell and the vertical divider; counts 3 and 4 show all four
        // cells and both dividers, so with 3 the right-bottom cell is visible but empty.
        switch (listImageInFolderCount) {

            case 2:
                m_LinearLayoutRight.setVisibility(View.VISIBLE);
                m_LinearLayoutRightTop.setVisibility(View.VISIBLE);
                m_VerticalLine.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                m_VerticalLine.setVisibility(View.VISIBLE);
                m_HorizontalLine.setVisibility(View.VISIBLE);
                m_LinearLayoutRight.setVisibility(View.VISIBLE);
                m_LinearLayoutRightTop.setVisibility(View.VISIBLE);
                m_LinearLayoutLeftBottom.setVisibility(View.VISIBLE);
                m_LinearLayoutRightBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled consent closes the screen; other result codes are ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Stores the consent before asking for the microphone, because startRecordIntent
                // needs it to start the service.
                mResultCode = resultCode;
                mResultIntent = data;
                requestMicPermission();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void startRecordIntent() {
        // With consent stored, the service starts; without it, on API 21 and up consent is
        // requested again, and below that nothing happens.
        if (mResultIntent != null && mResultCode != 0) {
            Intent intent = new Intent(getApplicationContext(), RecordService.class);
            startService(intent);
            isStarted = true;
            Toast.makeText(this, getResources().getString(R.string.explainstart), Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= 21) {
            mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_CODE);
        }
    }

    public static String getUrl() {
        return streamUrl;
    }

    public static int getVbitrate() {
        return vbitrate;
    }

    public void requestMicPermission() {
        // When the permission is already granted, recording starts at once; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, a toast says why before the request is made again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, "please give me the Record Audio permission", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQ_CODE);
        } else {
            startRecordIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_REQ_CODE:
                // A denied or empty result leaves the service unstarted, while the screen stays
                // open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecordIntent();
                }
                break;
        }
    }

    void Record() {
        // Record toggles: when not started it sets the URL and bitrate and asks for consent, and
        // when started it stops the service and clears the flag.
        if (!isStarted) {
            streamUrl = AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.SCREEN_LIVE;
            vbitrate = 1024 * 100;
            Log.e("URl", streamUrl);
            try {
                mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_CODE);
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, "MediaProjection is not supported.");
            }
        } else {
            if (RecordService.publisher != null) {
                Intent intent = new Intent(getApplicationContext(), RecordService.class);
                stopService(intent);
            }
            isStarted = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The service is stopped before MediaClose and before the base class is destroyed.
        if (isStarted && RecordService.publisher != null) {
            Intent intent = new Intent(getApplicationContext(), RecordService.class);
            stopService(intent);
        }
        MediaClose();
        super.onDestroy();
    }

    /**
     * The background step returns null on success or an Exception, which is shown in an error
     * dialog titled with the mediaplay string.
     */
    private void MediaClose() {
        new EasyThread<Object>() {
            Context context = ExplainActivity.this;

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaClose();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    ComFunction.showError(context, getResources().getString(R.string.mediaplay), ((Exception) result).toString());
                    return;
                }
            }
        };
    }

    /**
     * Passes the same stream address that Record builds, so both refer to the same RTMP stream.
     */
    private void MediaPlay() {
        new EasyThread<Object>() {
            Context context = ExplainActivity.this;

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaPlay(AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.SCREEN_LIVE);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    ComFunction.showError(context, getResources().getString(R.string.mediaplay), ((Exception) result).toString());
                    return;
                }
            }
        };
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        // A broadcast with action BROADCAST_PREFIX + 786 closes this screen. getAction() must not
        // be null here.
        if (intent.getAction().equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BurstCloseReply)) {
            finish();
        }
    }

}

/*
 * Shows a camera preview and publishes it as an RTMP stream to the classroom address, coordinating
 * each start, stop and screenshot with the teacher connection. The play button toggles between
 * MediaPlay, which asks NarrateTeacherConnect on a background EasyThread and starts publishing
 * only if that call returns null, and MediaClose plus RtmpStop. A screenshot request carries a
 * timestamp id kept in m_strCurrenttimemillis; onCallback accepts only the reply with that id,
 * saves the image and updates m_nCount and the badge. Broadcasts, RTMP, encoder and recorder
 * callbacks all feed the same play state, and every error callback goes through handleException,
 * which stops the stream.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.ConnectMsgType;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.dialog.ConfirmCancelDialog;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

//视频直播
public class VideoLiveActivity extends BaseReceiveActivity implements View.OnClickListener, RtmpHandler.RtmpListener, SrsRecordHandler.SrsRecordListener, SrsEncodeHandler.SrsEncodeListener {
    /**
     * Log tag shared by all Log.i calls in this activity.
     */
    private static final String TAG = "VideoLiveActivity";

    /**
     * Created in initRtmpPublish from onCreate; onStart, onResume and onPause use it, so it must
     * exist before those lifecycle calls.
     */
    private SrsPublisher m_SrsPublisher;
    private TextView mTextViewPhotoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live);
        init();

    }

    /**
     * Looks up and wires every view first and only then calls initRtmpPublish, because the
     * publisher is built on m_SurfaceViewRendererVideoLive and would get null if the order were
     * swapped.
     */
    private void init() {
        m_SurfaceViewRendererVideoLive = findViewById(R.id.SurfaceViewRendererVideoLive);
        //显示网络
        m_TextStatus = findViewById(R.id.TestRtmpStatus);
        //标题
        m_TextViewTitle = findViewById(R.id.TextViewTitle);
        //切换摄像头
        m_ImageViewSwitchCamera = findViewById(R.id.ImageViewSwitchCamera);
        //返回键
        m_ImageViewLeftArrow = findViewById(R.id.ImageViewLeftArrow);

        //设置标题
        m_TextViewTitle.setText(R.string.video_live);
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);

        m_SurfaceViewRendererVideoLive.setOnClickListener(this);
        m_ImageViewLeftArrow.setOnClickListener(this);
        m_ImageViewSwitchCamera.setOnClickListener(this);
        //播放按钮
        m_ButtonPlay = findViewById(R.id.ButtonVideoStop);
        m_ButtonPlay.setOnClickListener(this);
        //拍照讲解按钮
        findViewById(R.id.ButtonVideoPhoto).setOnClickListener(this);
        //截屏
        m_ButtonScreen = findViewById(R.id.ButtonVideoScreenShot);
        m_ButtonScreen.setOnClickListener(this);
        // Badge with the number of saved screenshots; it stays hidden until onCallback first sets
        // it visible.
        mTextViewPhotoCount = findViewById(R.id.textViewphotocount);
        //初始化rtmp
        initRtmpPublish();
    }

    //网络流播放地址
    private String m_strRtmpUrl;
    //网络显示
    private TextView m_TextStatus = null;
    //主界面播放
    private SrsCameraView m_SurfaceViewRendererVideoLive = null;
    //标题
    private TextView m_TextViewTitle;
    //切换摄像头
    private ImageView m_ImageViewSwitchCamera;
    //返回按钮
    private ImageView m_ImageViewLeftArrow;
    //截屏按钮
    private ImageView m_ButtonScreen;
    //开启停止
    private ImageView m_ButtonPlay;
    //退出确认对话框
    private AlertDialog m_dialog;
    //截屏数量
    private int m_nCount = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the camera only when the publisher has none, so coming back from another activity
        // (e.g. the photo explain screen) does not start it a second time.
        if (m_SrsPublisher.getCamera() == null) {
            m_SrsPublisher.startCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pauseRecord in onPause, so recording follows the activity's foreground
        // state.
        m_SrsPublisher.resumeRecord();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_SrsPublisher.pauseRecord();
    }

    @Override
    protected void onDestroy() {
        // Deletes cached screenshots, asks the server to close the media on a background thread,
        // then stops the local publisher at once without waiting for the server's answer.
        ClearPhoto();
        MediaClose();
        RtmpStop();
        super.onDestroy();
    }

    private void initRtmpPublish() {
        // Built as classroom address + configured RTMP number + camera suffix; the same string
        // goes to the server in MediaPlay and to startPublish, so both refer to one stream.
        m_strRtmpUrl = AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.CAMERAS_LIVE;
        m_SrsPublisher = new SrsPublisher(m_SurfaceViewRendererVideoLive);
        m_SrsPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        m_SrsPublisher.setRtmpHandler(new RtmpHandler(this));
        m_SrsPublisher.setRecordHandler(new SrsRecordHandler(this));
        // Preview and output use the same width and height, so frames are sent at the size they
        // are captured.
        m_SrsPublisher.setPreviewResolution(AppConst.Common.RTMP_VIDEO_WIDTH, AppConst.Common.RTMP_VIDEO_HEIGHT);
        m_SrsPublisher.setOutputResolution(AppConst.Common.RTMP_VIDEO_WIDTH, AppConst.Common.RTMP_VIDEO_HEIGHT);
        m_SrsPublisher.setVideoHDMode();
        // Moves to the next camera id modulo the camera count: with 2 cameras and id 0 this
        // selects 1; with 1 camera it stays on 0.
        m_SrsPublisher.switchCameraFace((m_SrsPublisher.getCameraId() + 1) % Camera.getNumberOfCameras());
        Log.i(TAG, "rtmp address: " + m_strRtmpUrl);
    }

    private void RtmpStop() {
        // Stops publishing, then recording; called by the stop button, onDestroy, the disconnect
        // and close broadcasts and handleException.
        m_SrsPublisher.stopPublish();
        m_SrsPublisher.stopRecord();
    }

    //开启视频播放
    private void MediaPlay() {
        // doBackground's return value is the result: null means the server accepted, anything else
        // is cast to Exception and shown in an error dialog.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaPlay(m_strRtmpUrl);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String title = getResources().getString(R.string.mediaplay);
                    String message = ((Exception) result).toString();
                    ComFunction.showError(VideoLiveActivity.this, title, message);
                    return;
                }
                // Publishing and the camera start only after the server call succeeded, on the
                // result callback rather than the background thread.
                m_SrsPublisher.startPublish(m_strRtmpUrl);
                m_SrsPublisher.startCamera();
            }
        };
    }

    //关闭视频播放
    private void MediaClose() {
        // Only reports errors; on success there is nothing more to do, since stopping the local
        // stream is done separately by RtmpStop.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaClose();
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String title = getResources().getString(R.string.mediaplay);
                    String message = ((Exception) result).toString();
                    ComFunction.showError(VideoLiveActivity.this, title, message);
                    return;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageViewLeftArrow://back
                exitActivity();
                break;
            case R.id.ImageViewSwitchCamera://switch camera
                m_SrsPublisher.switchCameraFace((m_SrsPublisher.getCameraId() + 1) % Camera.getNumberOfCameras());
                break;
            case R.id.SurfaceViewRendererVideoLive://auto focus
                m_SurfaceViewRendererVideoLive.autoFocus();
                Log.i(TAG, "click autofocus");
                break;
            case R.id.ButtonVideoStop://播放按钮
                // m_bIsPlay and the icon flip at once, before MediaPlay's or MediaClose's
                // background call has answered.
                if (m_bIsPlay) {
                    MediaClose();
                    RtmpStop();
                    m_bIsPlay = false;
                    m_ButtonPlay.setBackgroundResource(R.drawable.videoplayselect);
                } else {
                    MediaPlay();
                    m_bIsPlay = true;
                    m_ButtonPlay.setBackgroundResource(R.drawable.videostopselect);
                }
                break;
            case R.id.ButtonVideoPhoto://拍照讲解按钮
                Intent intent = new Intent(this, PhotographExplainActivity.class);
                intent.putExtra(IntentDataKey.PHOTO_FROM, IntentDataKey.VIDEO_LIVE_TO_PHOTO_EXPLAIN);
                startActivity(intent);
                break;
            case R.id.ButtonVideoScreenShot://截屏
                // A screenshot is allowed only while playing and while no earlier request is
                // pending; m_bIsScreen is cleared only when the matching reply arrives in
                // onCallback.
                if (!m_bIsScreen && m_bIsPlay) {
                    // Blocks a request when the count is exactly 9; the count can also be set from
                    // outside by the PHOTOCOUNT broadcast.
                    if (m_nCount == 9) {
                        Toast.makeText(m_Context, "上限", Toast.LENGTH_SHORT).show();
                    } else {
                        Screenshot();
                    }
                }
                break;
        }
    }

    //是否正在截屏
    private boolean m_bIsScreen = false;
    //暂存截图时间戳
    private String m_strCurrenttimemillis;
    //播放状态是否正在播放
    private boolean m_bIsPlay = false;

    /**
     * 截屏
     */
    private void Screenshot() {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                // The timestamp is both the request id sent to the server and the file name later;
                // onCallback compares the reply's id against this field.
                m_strCurrenttimemillis = String.valueOf(System.currentTimeMillis());
                return NarrateTeacherConnect.Screenshot(m_strCurrenttimemillis);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String title = getResources().getString(R.string.mediaplay);
                    String message = ((Exception) result).toString();
                    ComFunction.showError(VideoLiveActivity.this, title, message);
                    return;
                }
                // Pressed icon plus m_bIsScreen mark the request as pending until the reply comes
                // back.
                m_ButtonScreen.setBackgroundResource(R.mipmap.video_live_btn_screen_shotclick);
                m_bIsScreen = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        // Each branch below matches an action built as BROADCAST_PREFIX plus a message type.
        String action = intent.getAction();
        //当前视频直播界面截屏
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SCREENSHOTREPLY)) {
            String strCurrenttimemillis = intent.getStringExtra(IntentDataKey.SCREENSHOT_RANDOMID);
            // Replies carrying any other id are ignored; only the most recent request's id is
            // kept, so an older request's reply never matches.
            if (strCurrenttimemillis.equals(m_strCurrenttimemillis)) {
                String strImageData = intent.getStringExtra(IntentDataKey.IMAGE_DATA);
                // The image arrives as a string extra and NarrateTeacherConnect.getData turns it
                // into the bytes saved below.
                byte[] imageData = NarrateTeacherConnect.getData(strImageData);
                //照片保存地址
                String filePath = ComFunction.getImagePath(this, AppConst.Common.ACTIVE_CLASS_APP_NAME,
                        AppConst.FilePath.IMAGES, m_strCurrenttimemillis + AppConst.FilePath.EXT_NAME_IMAGE);
                // Both saves share one try: if the gallery save throws, the file copy is skipped
                // too. The count still rises either way, so with m_nCount 2 a failure shows
                // "第2张图片失败啦" and then "第3张图片".
                try {
                    //保存截图到系统图库
                    saveImageToGallery(this, ComFunction.byteToBitmap(imageData));
                    //转成文件保存
                    ComFunction.byteSaveToFile(filePath, imageData);
                } catch (Exception ex) {
                    Toast.makeText(m_Context, "第" + m_nCount + "张图片失败啦！！", Toast.LENGTH_SHORT).show();
                }
                m_nCount++;
                Toast.makeText(m_Context, "第" + m_nCount + "张图片", Toast.LENGTH_SHORT).show();
                mTextViewPhotoCount.setVisibility(View.VISIBLE);
                mTextViewPhotoCount.setText(String.valueOf(m_nCount));
                m_ButtonScreen.setBackgroundResource(R.mipmap.video_live_btn_screen_shot);
                m_bIsScreen = false;
            }
        }
        //关闭当前界面
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + ConnectMsgType.TEACHER_DISCONNECT)) {
            RtmpStop();
            finish();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.PHOTOCOUNT)) {
            // Replaces the local count with the broadcast value (default 0); 0 hides the badge,
            // any other value only updates its text.
            m_nCount = intent.getIntExtra(IntentDataKey.PHOTO_COUNT, 0);
            if (m_nCount == 0) {
                mTextViewPhotoCount.setVisibility(View.GONE);
            } else {
                mTextViewPhotoCount.setText(String.valueOf(m_nCount));
            }
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.CLOSEVIDEOLIVE)) {
            // Stops the local stream and resets the button without calling MediaClose.
            RtmpStop();
            m_bIsPlay = false;
            m_ButtonPlay.setBackgroundResource(R.drawable.videoplayselect);
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BurstCloseReply)) {
            // Same local stop and button reset as the close-video broadcast above.
            RtmpStop();
            m_bIsPlay = false;
            m_ButtonPlay.setBackgroundResource(R.drawable.videoplayselect);
        }
    }

    /**
     * 保存图片到图库
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // Saves to a "BianMin" folder on external storage, separate from the app images path
        // written in onCallback.
        File appDir = new File(Environment.getExternalStorageDirectory(), "BianMin");
        if (!appDir.exists()) {
            // mkdir creates only this one level; its result is not checked.
            appDir.mkdir();
        }
        // Named "sign_" plus current millis, so two saves in the same millisecond would share a
        // name.
        String fileName = "sign_" + System.currentTimeMillis() + AppConst.FilePath.EXT_NAME_IMAGE;
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 100; the two catches only print, so a write failure still continues
            // to the MediaStore step. Other exceptions, such as from a null bitmap, reach the
            // caller's catch.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            String path = file.getAbsolutePath();
            // insertImage reads the file just written and adds a copy to the system gallery; it
            // throws FileNotFoundException if that file is missing.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Scanner broadcast for the written file so the gallery picks it up.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * 清除缓存
     */
    private void ClearPhoto() {
        // Must point to the same folder that getImagePath(..., IMAGES, ...) writes screenshots
        // to, or cached images are not removed.
        ComFunction.deleteDir(ComFunction.getStorageDirectory(this, AppConst.Common.ACTIVE_CLASS_APP_NAME)
                + AppConst.FilePath.IMAGES);
    }

    /**
     * 退出确认
     */
    private void exitActivity() {
        // The dialog is kept in m_dialog so the cancel listener can dismiss it; confirm finishes
        // the activity, which leads to onDestroy's cleanup.
        m_dialog = ConfirmCancelDialog.show(this, getResources().getString(R.string.video_dialog), getResources().getString(R.string.video_dialog_message), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dialog.dismiss();
                    }
                });
    }


    @Override
    public void onRtmpConnecting(String msg) {
        // Status text stays visible while connecting and after a stop or disconnect; it is hidden
        // only on a successful connect.
        m_TextStatus.setText("连接中");
        m_TextStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRtmpConnected(String msg) {
        m_TextStatus.setText(msg);
        m_TextStatus.setVisibility(View.GONE);
    }

    @Override
    public void onRtmpVideoStreaming() {
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpStopped() {
        m_TextStatus.setText("停止");
        m_TextStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRtmpDisconnected() {
        m_TextStatus.setText("RTMP");
        m_TextStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
        Log.i(TAG, String.format("Output Fps: %f", fps));
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
        // Chooses the unit by the integer part: 2,500,000 gives 2500 > 0 and logs "2500.000000
        // kbps"; 800 gives 0 and logs "800 bps".
        int rate = (int) bitrate;
        if (rate / 1000 > 0) {
            Log.i(TAG, String.format("Video bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Video bitrate: %d bps", rate));
        }
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
        int rate = (int) bitrate;
        // Same unit choice as for video bitrate.
        if (rate / 1000 > 0) {
            Log.i(TAG, String.format("Audio bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Audio bitrate: %d bps", rate));
        }
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
        // Socket, IO, argument and state errors from RTMP all stop the stream the same way.
        handleException(e);
    }

    @Override
    public void onRtmpIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        handleException(e);
    }

    @Override
    public void onNetworkWeak() {
        // Weak and resumed network only show a toast; publishing state is not changed.
        Toast.makeText(getApplicationContext(), "网络虚弱......", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkResume() {
        Toast.makeText(getApplicationContext(), "网络继续......", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        // Encoder argument errors also stop the stream.
        handleException(e);
    }

    @Override
    public void onRecordPause() {
        // Recorder callbacks only report progress to the user.
        Toast.makeText(getApplicationContext(), "录制暂停", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordResume() {
        Toast.makeText(getApplicationContext(), "录制继续", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordStarted(String msg) {
        Toast.makeText(getApplicationContext(), "Recording file: " + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordFinished(String msg) {
        Toast.makeText(getApplicationContext(), "MP4 file saved: " + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        // Recorder errors share the same stop path as RTMP errors.
        handleException(e);
    }

    @Override
    public void onRecordIOException(IOException e) {
        handleException(e);
    }

    /**
     * Shows the message, stops publishing and recording, and resets play state and icon so the
     * next click starts again; any exception thrown while doing so is swallowed.
     */
    private void handleException(Exception e) {
        try {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            RtmpStop();
            m_bIsPlay = false;
            m_ButtonPlay.setBackgroundResource(R.drawable.videoplayselect);
        } catch (Exception e1) {
        }
    }
}

/*
 * Pushes the screen to an RTMP server as H.264 from a started service, with its own static
 * publisher and startTime separate from RecordService's. onCreate takes the URL and bitrate from
 * ExplainActivity and sizes the encoder to the display. It then attaches a virtual display from
 * the stored projection grant to the encoder's input surface and opens the publisher. A successful
 * first open starts the push thread, which drains encoded frames into streamData until stopPush
 * nulls and joins it.
 */
package com.jalvodor.eduteachercontrols.record;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.jalvodor.eduteachercontrols.activity.ExplainActivity;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.butterflytv.rtmp_client.RTMPMuxer;

/**
 * Same pipeline as RecordService, but with a keyframe every 2 s instead of every 3 s.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RecordServiceNew extends Service {
    private static final String TAG = "RecordServiceNew";
    private static final String VCODEC = "video/avc";
    /**
     * Requested keyframe spacing, in seconds.
     */
    private static final int IFRAME_INTERVAL = 2;

    boolean  recording = false;
    /**
     * Read by the static streamData, which stamps each sample in milliseconds from this value.
     */
    static long startTime;

    private AudioStreamer mAudioStream = null;
    private Surface mSurface;
    private MediaProjection mMpj;
    private MediaProjectionManager mMpmngr;
    private VirtualDisplay mVirtualDisplay;
    private Thread mPushThread;
    private WindowManager wm;
    private int windowWidth;
    private int windowHeight;
    private int screenDensity;
    private int imageWidth;
    private int imageHeight;
    private int frameRate;
    private int vbitrate;
    private MediaCodec mMediaCodec;
    private MediaCodec.BufferInfo mBufferInfo;

    private String rtmpServUrl = AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.SCREEN_LIVE;
    /**
     * Static muxer used by the push thread and streamData, distinct from RecordService.publisher.
     * release drops it, and autoReconnect makes a new one when it is null.
     */
    public static RTMPMuxer publisher=new RTMPMuxer();
    /**
     * Number of one-second retry sleeps allowed: the count runs from 0 up to 60 inclusive, 61
     * waits, before stopSelf is called.
     */
    private final int RECONNECT_TIMEOUT = 60;

    public RecordServiceNew() {
        // Overwritten by createEnvironment with the screen's pixel size before the encoder is
        // configured.
        imageWidth = 1280;
        imageHeight = 720;
        frameRate = AppConst.Common.RTMP_FRAME_RATE;
        // 300,000 bits per second, replaced in onCreate by ExplainActivity's bitrate.
        vbitrate = 300*1000;
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service runs only while it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before configureMedia, which reads vbitrate into the format. createEnvironment
        // must also precede it to set the image size, and the encoder must be started before
        // startRecording launches the thread that drains it.
        rtmpServUrl = ExplainActivity.getUrl();
        vbitrate=ExplainActivity.getVbitrate();
        mAudioStream = new AudioStreamer();
        mMpmngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        createEnvironment();
        configureMedia();
        startRecording();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void configureMedia() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(VCODEC, imageWidth, imageHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, vbitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // With the surface color format, frames enter through the input surface made below, not
        // through input buffers.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        try {
            mMediaCodec = MediaCodec.createEncoderByType(VCODEC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // configure, createInputSurface and start must come in this order for a surface-fed
        // encoder.
        mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();

        // Attached only after the encoder has started, so frames drawn into mSurface are encoded.
        startVirtualDisplay();
    }

    private void createEnvironment() {
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size and density of the default display as currently oriented; a 720 by 1280
        // portrait screen replaces the 1280 by 720 default with 720 wide and 1280 tall.
        wm.getDefaultDisplay().getMetrics(metrics);
        windowHeight = metrics.heightPixels;
        windowWidth = metrics.widthPixels;
        screenDensity = metrics.densityDpi;

        imageHeight = windowHeight;
        imageWidth = windowWidth;
    }

    /**
     * Callers always pass publisher. The open and the connection check both act on the shared
     * publisher, made anew when a previous cast has dropped it.
     */
    private boolean autoReconnect(RTMPMuxer muxer,String liveUrl) {
        // isConnected returns an int, with 1 for connected; an open connection is kept as it is.
        if (null!=muxer && muxer.isConnected()==1) {
            return true;
        } else {
            Log.i(TAG,"rtmp client is connecting...");

            if(publisher == null){
                publisher = new RTMPMuxer();
            }
            // open returns a negative value on failure, which the caller treats as a reason to
            // wait and retry.
            if (publisher.open(rtmpServUrl,0,0)<0){
                Log.e(TAG,"rtmp connection failed,waiting for reconnect...");
                return false;
            } else {
                Log.i(TAG,"rtmp client connected.");
                // A non-negative open still needs isConnected to confirm before success is
                // reported.
                return publisher.isConnected() == 1;
            }
        }
    }

    private void startPush(){
        // Only one push thread may run; a later call while one exists is ignored.
        if (null!=mPushThread)
            return;

        mPushThread = new Thread(){
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run(){
                // Audio capture begins on the push thread itself; stopRecording stops it.
                mAudioStream.startRecord();
                long timeoutCount = 0;

                // The loop ends once stopPush has cleared mPushThread.
                while (null != mPushThread){
                    if (!autoReconnect(publisher,rtmpServUrl)) {
                        try {
                            // Each failed attempt within the limit costs one second. Once past the
                            // limit, stopSelf requests shutdown and the pass continues into the
                            // encoder drain.
                            if (timeoutCount <= RECONNECT_TIMEOUT) {
                                timeoutCount++;
                                Thread.sleep(1000);
                                continue;
                            } else {
                                stopSelf();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Waits up to 10,000 µs, or 10 ms, for encoded output. Codes other than
                    // INFO_TRY_AGAIN_LATER and valid indices, such as an output format change, are
                    // passed over.
                    int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
                    Log.d(TAG, "dequeue output buffer index=" + index);
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // keep polling the encoder
                        }

                    } else if (index >= 0) {
                        ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(index);
                        // A zero-length buffer has nothing to send, though it is still released
                        // below.
                        if (mBufferInfo.size == 0) {

                            Log.d(TAG, "info.size == 0, drop it.");

                        } else {

                            // The bytes are copied out so the buffer can go back to the codec
                            // straight away.
                            byte[] data = new byte[mBufferInfo.size];
                            outputBuffer.get(data);
                            streamData(0, data, mBufferInfo.offset, mBufferInfo.size);
                        }

                        // Every dequeued buffer must be returned or the encoder stalls; nothing is
                        // rendered, hence false.
                        mMediaCodec.releaseOutputBuffer(index, false);
                    }
                }
            }
        };
        mPushThread.start();
    }
    // streamType: 0 = video, 1 = audio
    public synchronized static void streamData(int streamType, byte[] data, int offset,int length) {
        // Elapsed milliseconds since startTime as an int, so 40 ms after the start gives 40. The
        // method is synchronized on the class, so concurrent calls write to the publisher one at a
        // time.
        int timestamp = Long.valueOf(System.currentTimeMillis() - startTime).intValue();

        switch (streamType) {
            case 0:
                publisher.writeVideo(data, offset, length, timestamp);
                break;
            case 1:
                publisher.writeAudio(data, offset, length, timestamp);
                break;
            default:
                break;
        }

        Log.i(TAG, String.format("sample data %1$d, %2$d , %3$d",streamType, offset,timestamp));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopPush(){
        if (null!=mPushThread){
            // Nulling the field stops the loop, and joining the old reference waits for the pass
            // in flight to finish before the codec is released.
            Thread moribund = mPushThread;
            mPushThread = null;
            try {
                moribund.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Releases the codec, surface, display, projection and publisher only if recording was set.
        stopRecording();
        // Dropped even if stopRecording did nothing because recording was never set.
        publisher = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startVirtualDisplay() {
        // A projection is created only once for each service instance.
        if(mMpj == null){
            try {
                // Builds the projection from the grant RecordAct stored. If this or the display
                // creation throws, only a log records it and no frames reach the encoder.
                mMpj = mMpmngr.getMediaProjection(ExplainActivity.mResultCode, ExplainActivity.mResultIntent);
                mVirtualDisplay = mMpj.createVirtualDisplay("record_screen", imageWidth, imageHeight,
                        screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
                                | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION
                                | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                        mSurface, null, null);
            } catch (Exception e) {
                Log.e(TAG,"getMediaProjection failed.");
                Log.e(TAG,e.getMessage());
            }
            // Cleared after any attempt, making the grant single-use.
            ExplainActivity.mResultCode = 0;
            ExplainActivity.mResultIntent = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void release() {
        Log.i(TAG," release() ");
        if (mMediaCodec != null) {
            // Stop precedes release for the codec, and both come before the display and projection
            // feeding its surface are torn down.
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (null != mVirtualDisplay) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (null != mMpj) {
            mMpj.stop();
            mMpj = null;
        }
        if(null!=publisher){
            // Closes the RTMP connection; the null lets a later autoReconnect start over with a
            // new muxer.
            publisher.close();
        }
        publisher = null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        super.onDestroy();
        // Stops the push thread, then releases the pipeline.
        stopPush();
    }

    private boolean initRecorder() {
        Log.w(TAG,"init RTMP muxer");
        // One connection attempt only; on failure, startRecording releases resources and stops the
        // service.
        boolean connected= autoReconnect(publisher,rtmpServUrl);

        if (connected) {
            Log.i(TAG,"RTMP muxer initialize success");
            return true;
        }else {
            return false;
        }
    }

    public void startRecording() {
        if (initRecorder()) {
            // Recorded before the thread starts, so the first timestamps are close to zero.
            startTime = System.currentTimeMillis();
            Log.d(TAG,"starting recording at " + startTime);
            recording = true;
            startPush();
        }else {
            // If the first connection fails, the service releases what onCreate set up and stops
            // without starting the push thread.
            release();
            stopSelf();
        }
    }

    /**
     * A no-op when the first connection failed, as recording was never set and release had already
     * run.
     */
    public void stopRecording() {
        if (recording) {
            mAudioStream.stop();
            recording = false;
            Log.i(TAG, "Finishing recording, calling stop and release");
            release();
        }
    }
}

// Stand-in in stubs/ for the outside library class net.ossrs.yasea.SrsPublisher.
// Keeps the handlers and video settings it is given, opens the chosen camera through
// android.hardware.Camera, and reports publish start/stop through the RtmpHandler.
// Nothing is encoded or sent over the network.
package net.ossrs.yasea;

import android.hardware.Camera;

import com.github.faucamp.simplertmp.RtmpHandler;

public class SrsPublisher {

    private final SrsCameraView mCameraView;
    private SrsEncodeHandler mEncodeHandler;
    private RtmpHandler mRtmpHandler;
    private SrsRecordHandler mRecordHandler;

    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mVideoHDMode;

    private int mCameraId = 0;
    private Camera mCamera;
    private String mPublishUrl;

    public SrsPublisher(SrsCameraView view) {
        mCameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        mEncodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        mRtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        mRecordHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setVideoHDMode() {
        mVideoHDMode = true;
    }

    public int getCameraId() {
        return mCameraId;
    }

    // The open camera, or null while none is open.
    public Camera getCamera() {
        return mCamera;
    }

    // Opens the current camera id if none is open. A camera that cannot be opened leaves
    // getCamera() null.
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
        }
    }

    // Selects another camera; an open camera is closed and the new one opened in its place.
    public void switchCameraFace(int id) {
        boolean wasOpen = mCamera != null;
        releaseCamera();
        mCameraId = id;
        if (wasOpen) {
            startCamera();
        }
    }

    // Reports connecting, then connected, for the url.
    public void startPublish(String rtmpUrl) {
        mPublishUrl = rtmpUrl;
        if (mRtmpHandler != null) {
            mRtmpHandler.notifyRtmpConnecting(rtmpUrl);
            mRtmpHandler.notifyRtmpConnected(rtmpUrl);
        }
    }

    // Ends a started publish: the camera is closed and stopped is reported. Does nothing
    // when no publish is running.
    public void stopPublish() {
        if (mPublishUrl == null) {
            return;
        }
        mPublishUrl = null;
        releaseCamera();
        if (mRtmpHandler != null) {
            mRtmpHandler.notifyRtmpStopped();
        }
    }

    // No MP4 recording is started through this stand-in, so there is none to pause,
    // resume or stop.
    public void pauseRecord() {
    }

    public void resumeRecord() {
    }

    public void stopRecord() {
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}

// Stand-in in stubs/ for the outside player library view com.pili.pldroid.player.widget.PLVideoView.
// It decodes nothing: once it has a path and is started it reports, on the main thread, that the
// first frame of that path is rendering (info code 3), hiding the buffering indicator and cover; a
// path that is not an address with a scheme and a host cannot be opened (error code -2) instead.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class PLVideoView extends FrameLayout {
    private static final int INFO_VIDEO_RENDERING_START = 3;
    private static final int ERROR_CODE_OPEN_FAILED = -2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRenderingStart = new Runnable() {
        @Override
        public void run() {
            onRenderingStart();
        }
    };

    // Guarded by this: stopPlayback may be called from a background thread.
    private String mPath;
    private boolean mPlaying;
    private boolean mFirstFrameShown;

    private AVOptions mOptions;
    /**
     * The options, aspect ratio and looping flag are only stored and nothing here reads them,
     * whereas the library player applies them to playback and layout.
     */
    private int mDisplayAspectRatio;
    private boolean mLooping;
    private View mBufferingIndicator;
    private View mCoverView;

    private PLOnInfoListener mOnInfoListener;
    private PLOnErrorListener mOnErrorListener;
    /**
     * The completion, buffering, size-change and frame listeners are kept but never called here,
     * while the library player calls them as playback proceeds.
     */
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnVideoFrameListener mOnVideoFrameListener;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        mOptions = options;
    }

    public void setDisplayAspectRatio(int ratio) {
        mDisplayAspectRatio = ratio;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setCoverView(View view) {
        mCoverView = view;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        mOnVideoFrameListener = listener;
    }

    public synchronized void setVideoPath(String path) {
        mPath = path;
        mFirstFrameShown = false;
        if (mPlaying) {
            scheduleRenderingStart();
        }
    }

    public synchronized void start() {
        mPlaying = true;
        if (mPath != null && !mFirstFrameShown) {
            scheduleRenderingStart();
        }
    }

    public synchronized void pause() {
        mPlaying = false;
        mMainHandler.removeCallbacks(mRenderingStart);
    }

    public synchronized void stopPlayback() {
        mPlaying = false;
        mPath = null;
        mFirstFrameShown = false;
        mMainHandler.removeCallbacks(mRenderingStart);
    }

    public synchronized String getResponseInfo() {
        return mPath == null ? "" : "path: " + mPath;
    }

    public synchronized HashMap<String, String> getMetadata() {
        HashMap<String, String> metadata = new HashMap<>();
        if (mPath != null) {
            metadata.put("path", mPath);
        }
        return metadata;
    }

    // Nothing is decoded, so there is no bitrate or frame rate to report.
    public long getVideoBitrate() {
        return 0;
    }

    public int getVideoFps() {
        return 0;
    }

    /**
     * A plain local file path has no host and so fails here with the open-failed error, though the
     * library player can play local files.
     */
    private static boolean opens(String path) {
        try {
            URI uri = new URI(path);
            return uri.getScheme() != null && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void scheduleRenderingStart() {
        mMainHandler.removeCallbacks(mRenderingStart);
        mMainHandler.post(mRenderingStart);
    }

    private void onRenderingStart() {
        PLOnInfoListener listener;
        PLOnErrorListener errorListener;
        boolean opened;
        synchronized (this) {
            if (!mPlaying || mPath == null || mFirstFrameShown) {
                return;
            }
            opened = opens(mPath);
            mPlaying = opened;
            mFirstFrameShown = opened;
            listener = mOnInfoListener;
            errorListener = mOnErrorListener;
        }
        if (!opened) {
            if (errorListener != null) {
                errorListener.onError(ERROR_CODE_OPEN_FAILED);
            }
            return;
        }
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.GONE);
        }
        if (mCoverView != null) {
            mCoverView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onInfo(INFO_VIDEO_RENDERING_START, 0);
        }
    }
}

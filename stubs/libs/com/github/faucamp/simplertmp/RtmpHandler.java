// Stand-in in stubs/ for the outside library class com.github.faucamp.simplertmp.RtmpHandler.
// Keeps the RTMP listener it is given and hands it the publisher's connection events on the
// main thread, in the order they are reported.
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

/**
 * Only connecting, connected and stopped can be reported here; the library class also has notify
 * methods for streaming, disconnect, frame-rate, bitrate and exception events, so those listener
 * methods are never called.
 */
public class RtmpHandler {

    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }

    private final RtmpListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RtmpHandler(RtmpListener listener) {
        mListener = listener;
    }

    public void notifyRtmpConnecting(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRtmpConnecting(msg);
            }
        });
    }

    public void notifyRtmpConnected(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRtmpConnected(msg);
            }
        });
    }

    public void notifyRtmpStopped() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRtmpStopped();
            }
        });
    }
}

/*
 * Between startRecord and stop, a worker thread loops: it fills one encoder input buffer from the
 * microphone, then drains every output buffer that is ready. The volatile mRunning flag is the
 * only link between the caller and that thread. stop clears it, joins the thread and only then
 * releases the recorder and encoder, so the loop never touches a released object. After stop the
 * fields are null again and startRecord can run anew.
 */
package com.jalvodor.eduteachercontrols.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone, encodes it as AAC and hands each encoded frame to the casting service's
 * streamData(1, ...), on a thread of its own between startRecord and stop.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioStreamer {
    private static final String TAG = "AudioStreamer";
    private static final String ACODEC = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    /**
     * 64 * 1024 = 65536 bits per second for the AAC output.
     */
    private static final int BIT_RATE = 64 * 1024;

    private AudioRecord mAudioRecord;
    private MediaCodec mEncoder;
    private Thread mThread;
    private volatile boolean mRunning = false;

    public void startRecord() {
        // A second call while recording is ignored, so only one worker thread exists.
        if (mRunning) {
            return;
        }
        // The smallest buffer the platform accepts for 16-bit mono at 44100 Hz. It sizes the
        // recorder, the encoder's maximum input and the pcm array alike.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            MediaFormat format = MediaFormat.createAudioFormat(ACODEC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            mEncoder = MediaCodec.createEncoderByType(ACODEC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mEncoder.start();
            mAudioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            // Any failure while building or starting releases whatever was made and leaves
            // mRunning false, so a later startRecord can try again.
            Log.e(TAG, "audio start failed: " + e.getMessage());
            release();
            return;
        }
        // Set only after both recorder and encoder have started, so the loop never runs on a
        // half-built pipeline.
        mRunning = true;
        final byte[] pcm = new byte[bufferSize];
        mThread = new Thread() {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long startNanos = System.nanoTime();
                while (mRunning) {
                    // Waits at most 10000 µs (10 ms) for a free input buffer, so the loop rechecks
                    // mRunning at least that often while the encoder is busy.
                    int inIndex = mEncoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        // The encoder's buffer may hold less than the recorder's, so at most that
                        // much is read.
                        ByteBuffer in = mEncoder.getInputBuffer(inIndex);
                        in.clear();
                        // AudioRecord.read returns a negative code on error; clamping it to 0
                        // queues an empty buffer instead of a negative length.
                        int read = Math.max(mAudioRecord.read(pcm, 0, Math.min(pcm.length, in.remaining())), 0);
                        in.put(pcm, 0, read);
                        // Timestamp in microseconds since the thread began: 2.5 s after start,
                        // 2,500,000,000 ns / 1000 gives 2,500,000.
                        mEncoder.queueInputBuffer(inIndex, 0, read, (System.nanoTime() - startNanos) / 1000, 0);
                    }
                    int outIndex;
                    // A zero timeout drains whatever output is ready and stops at the first
                    // negative index, which also covers the format-change and try-again notices.
                    while ((outIndex = mEncoder.dequeueOutputBuffer(info, 0)) >= 0) {
                        // Buffers with no payload are handed back without sending.
                        if (info.size > 0) {
                            byte[] data = new byte[info.size];
                            ByteBuffer out = mEncoder.getOutputBuffer(outIndex);
                            // Copies info.size bytes from info.offset into a fresh array, because
                            // the codec buffer is returned just below.
                            out.position(info.offset);
                            out.get(data);
                            send(data);
                        }
                        // Every dequeued index is released, sent or not, or the encoder would run
                        // out of output buffers.
                        mEncoder.releaseOutputBuffer(outIndex, false);
                    }
                }
            }
        };
        mThread.start();
    }

    // The frames go to the muxer of the service that is casting: RecordServiceNew's while it is
    // open, otherwise RecordService's.
    private static void send(byte[] data) {
        if (RecordServiceNew.publisher != null && RecordServiceNew.publisher.isConnected() == 1) {
            RecordServiceNew.streamData(1, data, 0, data.length);
        } else if (RecordService.publisher != null) {
            RecordService.streamData(1, data, 0, data.length);
        }
    }

    public void stop() {
        // Volatile, so the worker sees the change on its next loop check.
        mRunning = false;
        if (mThread != null) {
            try {
                // Waits for the loop to end, because it still uses mEncoder and mAudioRecord,
                // which release frees.
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        release();
    }

    /**
     * The null checks let this run after a failed start, where only some objects exist, and twice
     * in a row.
     */
    private void release() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            mEncoder.release();
            mEncoder = null;
        }
    }
}

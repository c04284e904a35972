// Stand-in in stubs/ for the outside library class net.ossrs.yasea.SrsRecordHandler.
// Keeps the record listener it is given; no MP4 recording is started through this stand-in,
// so nothing is reported to it.
package net.ossrs.yasea;

import java.io.IOException;

public class SrsRecordHandler {

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }

    private final SrsRecordListener mListener;

    public SrsRecordHandler(SrsRecordListener listener) {
        mListener = listener;
    }
}

// Stand-in in stubs/ for the outside library class net.ossrs.yasea.SrsEncodeHandler.
// Keeps the encode listener it is given; no encoder runs here, so nothing is reported to it.
package net.ossrs.yasea;

public class SrsEncodeHandler {

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsEncodeListener mListener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        mListener = listener;
    }
}

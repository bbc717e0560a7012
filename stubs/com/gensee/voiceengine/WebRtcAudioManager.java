// Stand-in for the vendor SDK's WebRtcAudioManager: reports when recording is not permitted.
package com.gensee.voiceengine;

public class WebRtcAudioManager {
    public interface RecordPermissionListener {
        void onNoRecordPermission();
    }

    private static RecordPermissionListener recordPermissionListener;

    public static void setRecordPermissionListener(RecordPermissionListener listener) {
        recordPermissionListener = listener;
    }

    public static RecordPermissionListener getRecordPermissionListener() {
        return recordPermissionListener;
    }
}

// Stand-in for the vendor SDK's IVideoIndication: a surface that video frames are rendered to.
package com.gensee.media;

public interface IVideoIndication {
    enum RenderMode {
        RM_ADPT_XY, RM_CENTER, RM_FILL_CENTER_CROP
    }

    /** data holds width * height RGBA pixels. */
    void onReceiveFrame(byte[] data, int width, int height);

    void renderDefault();
}

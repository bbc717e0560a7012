// Stand-in for the vendor SDK's PduPage: one page of a document with its animation steps.
package com.gensee.pdu;

public class PduPage {
    private final int pageId;
    private final int frameCount;
    private int aniStep;

    public PduPage(int pageId, int frameCount) {
        this.pageId = pageId;
        this.frameCount = Math.max(1, frameCount);
    }

    public int getPageId() {
        return pageId;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getAniStep() {
        return aniStep;
    }

    public void setAniStep(int aniStep) {
        this.aniStep = aniStep;
    }
}

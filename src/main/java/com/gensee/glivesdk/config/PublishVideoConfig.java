/*
 * Holds the publish video settings, which default to middle quality, 16:9 and software encoding.
 * Each setter returns this so calls can be chained, for example new
 * PublishVideoConfig().setHardEncode(true).setVideoQuality(QUALITY_LOW).
 */
package com.gensee.glivesdk.config;

public class PublishVideoConfig {
    /**
     * These public fields can also be assigned directly without the setters; both ways store the
     * same value.
     */
    public PublishVideoQuality quality = PublishVideoQuality.QUALITY_MIDDLE;
    public PublishVideoRatio ratio = PublishVideoRatio.RATIO_16_9;
    /**
     * 是否硬编码
     **/
    private boolean isHardEncode = false;


    public boolean isHardEncode() {
        return isHardEncode;
    }

    public PublishVideoConfig setHardEncode(boolean hardEncode) {
        isHardEncode = hardEncode;
        return this;
    }

    public PublishVideoConfig setPublishVideoRatio(PublishVideoRatio ratio) {
        this.ratio = ratio;
        return this;
    }

    public PublishVideoConfig setVideoQuality(PublishVideoQuality quality) {
        this.quality = quality;
        return this;
    }

    @Override
    public String toString() {
        return "PublishVideoConfig{" +
                "quality=" + quality +
                ", ratio=" + ratio +
                ", isHardEncode=" + isHardEncode +
                '}';
    }
}

/*
 * Lists the publish aspect ratios; toEnum returns RATIO_16_9 for any unknown or null name.
 */
package com.gensee.glivesdk.config;

public enum PublishVideoRatio {
    RATIO_16_9,
    RATIO_4_3;

    public static PublishVideoRatio toEnum(String ratio) {
        try {
            return PublishVideoRatio.valueOf(ratio);
        } catch (Exception e) {
            return RATIO_16_9;
        }
    }
}

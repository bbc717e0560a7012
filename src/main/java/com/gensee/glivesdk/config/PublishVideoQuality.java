/*
 * Lists the publish quality levels; toEnum falls back to QUALITY_HIGH, not the config default of
 * QUALITY_MIDDLE.
 */
package com.gensee.glivesdk.config;

public enum PublishVideoQuality {
    QUALITY_HIGH,//高质
    QUALITY_MIDDLE,//中
    QUALITY_LOW;//低


    public static PublishVideoQuality toEnum(String qualityStr) {
        try {
            return PublishVideoQuality.valueOf(qualityStr);
        } catch (Exception e) {
            return QUALITY_HIGH;
        }
    }
}

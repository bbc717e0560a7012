/*
 * Immutable event carrying one enable flag, set at construction and read through isEnable.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkEnableEvent {
    private final boolean enable;

    public WaterMarkEnableEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}

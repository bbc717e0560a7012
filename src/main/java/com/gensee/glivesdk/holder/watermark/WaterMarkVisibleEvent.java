/*
 * Immutable event carrying one visibility flag, set at construction and read through isVisible.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkVisibleEvent {
    private final boolean visible;

    public WaterMarkVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

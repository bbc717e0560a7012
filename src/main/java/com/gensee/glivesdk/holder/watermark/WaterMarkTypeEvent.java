/*
 * Immutable event wrapping one WaterMarkType. The value is fixed at construction, and it is null
 * if the caller passed null.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkTypeEvent {
    private final WaterMarkType waterMarkType;

    public WaterMarkTypeEvent(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public WaterMarkType getWaterMarkType() {
        return waterMarkType;
    }
}

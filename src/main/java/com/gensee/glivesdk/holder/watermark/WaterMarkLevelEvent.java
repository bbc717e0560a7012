package com.gensee.glivesdk.holder.watermark;

/**
 * Level as the room setting gives it (anti.record.screen.level).
 */
public class WaterMarkLevelEvent {
    private final int waterMarkLevel;

    public WaterMarkLevelEvent(int waterMarkLevel) {
        this.waterMarkLevel = waterMarkLevel;
    }

    public int getWaterMarkLevel() {
        return waterMarkLevel;
    }
}

/*
 * Immutable event carrying one name string, set at construction and read through getName.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkNameEvent {
    private final String name;

    public WaterMarkNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

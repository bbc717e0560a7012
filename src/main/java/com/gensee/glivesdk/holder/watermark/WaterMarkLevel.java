/*
 * Three density constants, declared in the order LOW, MIDDLE, HIGHER.
 */
package com.gensee.glivesdk.holder.watermark;

/**
 * 水印密度
 */
public enum WaterMarkLevel {
    LOW, MIDDLE, HIGHER
}

/*
 * Four constants whose ordinals follow declaration order: the phone pair first, then the pad pair.
 */
package com.gensee.glivesdk.holder.watermark;

/**
 * 水印所在的文档区域：手机/平板，默认或小窗。
 */
public enum WaterMarkType {
    PHONE_DEFAULT, PHONE_SAMLL, PAD_DEFAULT, PAD_SMALL
}

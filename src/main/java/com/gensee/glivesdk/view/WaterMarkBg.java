/*
 * Draws a tiled text watermark as an Android Drawable: each row repeats the label list across the
 * bounds, and every label is drawn as bold filled text and again as a one-pixel outline. The level
 * setter picks the fill and outline colors, the type setter picks text size and row spacing in sp,
 * and the content setter replaces the labels. Each setter requests a redraw, so the next draw()
 * uses the new values.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.gensee.glivesdk.holder.watermark.WaterMarkLevel;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkBg extends Drawable {

    private static final String TAG = "WaterMarkBg";
    private Paint paint = new Paint();
    private Paint strokePaint = new Paint();
    private List<String> labels;
    private Context context;
    /**
     * Rotation in degrees, applied around the canvas origin before tiling; the constructor sets it
     * to 0.
     */
    private int degress;
    private int textColor;
    private int strokeColor;
    /**
     * 字体大小
     */
    private int fontSize;

    /**
     * 行水印间距
     */
    private int rowSpacing;

    public WaterMarkBg(Context context, List<String> labels) {
        this.labels = labels;
        this.context = context;
        degress = 0;
        // The LOW level call below replaces these default colors right away.
        textColor = Color.parseColor("#ffffff");
        strokeColor = Color.parseColor("#000000");
        setWaterMarkLevel(WaterMarkLevel.LOW);
        setWaterMarkType(WaterMarkType.PHONE_DEFAULT);
    }

    /**
     * Converts sp to pixels with the font scale and rounds half up; for example, 14 sp at a
     * scaledDensity of 2.0 gives 28.5, which the cast truncates to 28.
     */
    public static int sp2px(Context context, float spVal) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * scale + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Returning on an empty list also keeps labels.get(0) below from failing.
        if (labels == null || labels.size() <= 0) {
            return;
        }
        // The right and bottom edges of the bounds serve as the width and height of the tiled
        // area.
        int width = getBounds().right;
        int height = getBounds().bottom;
        canvas.drawColor(Color.parseColor("#00000000"));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(sp2px(context, fontSize));
        paint.setTypeface(Typeface.DEFAULT_BOLD);


        strokePaint.setTextSize(sp2px(context, fontSize));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(1);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);

        //倾斜度数
        canvas.save();
        canvas.rotate(degress);
        float xOffset = -width;// 当前偏移值（往左偏移一个屏幕宽度）
        // Only the first label's width sets the horizontal step between copies.
        float textWidth = paint.measureText(labels.get(0));
        int textHeight;
        float xOffsetBuffer = 0;// 下一个偏移值的缓冲值
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        int rowSpacingDp = sp2px(context, rowSpacing);
        // 每个字的高度 + 调整距离
        int shiftHeight = textHeight + rowSpacingDp;
        // The first baseline sits one text height plus half the spacing down; for example, a 33 px
        // text height and 100 px spacing put it at 83, and each later row adds 133.
        int yOffset = textHeight + rowSpacingDp / 2;//第一个y值
        int yCurIndex = 0;
        for (; yOffset <= height; ) {
            xOffset = xOffset + xOffsetBuffer;
            for (; xOffset < width; ) {
                int labelOffset = 0;
                for (String label : labels) {
                    // The fill is drawn first and the outline over it; each further label in the
                    // list goes 50 px lower.
                    canvas.drawText(label, xOffset, yOffset + labelOffset, paint);
                    canvas.drawText(label, xOffset, yOffset + labelOffset, strokePaint);
                    labelOffset += 50;
                }
                //水平移动
                xOffset = xOffset + (sp2px(context, 20) + textWidth);
            }
            yCurIndex++;
            yOffset = yOffset + shiftHeight;
            // Odd rows start one label width further right than even rows, so copies in
            // neighboring rows are staggered.
            xOffsetBuffer = (yCurIndex % 2) * textWidth;
            xOffset = -width;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        //不可设置
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //不可设置
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Higher levels use colors with more alpha, so the watermark is less faint; an unmatched level
     * keeps the current colors.
     */
    public void setWaterMarkLevel(WaterMarkLevel level) {
        if (level == WaterMarkLevel.LOW) {
            textColor = Color.parseColor("#05ffffff");
            strokeColor = Color.parseColor("#0D000000");
        } else if (level == WaterMarkLevel.MIDDLE) {
            textColor = Color.parseColor("#0fffffff");
            strokeColor = Color.parseColor("#14000000");
        } else if (level == WaterMarkLevel.HIGHER) {
            textColor = Color.parseColor("#1Bffffff");
            strokeColor = Color.parseColor("#1F000000");
        }
        invalidateSelf();
    }

    /**
     * Sizes are stored in sp and converted to pixels in draw(); an unmatched type keeps the
     * previous values.
     */
    public void setWaterMarkType(WaterMarkType waterMarkType) {
        if (waterMarkType == WaterMarkType.PHONE_DEFAULT) {
            fontSize = 14; //sp
            rowSpacing = 50;//sp

        } else if (waterMarkType == WaterMarkType.PHONE_SAMLL) {
            fontSize = 10; //sp
            rowSpacing = 20;//sp
        } else if (waterMarkType == WaterMarkType.PAD_DEFAULT) {
            fontSize = 18; //sp
            rowSpacing = 70;//sp
        } else if (waterMarkType == WaterMarkType.PAD_SMALL) {
            fontSize = 12; //sp
            rowSpacing = 30;//sp
        }
        GenseeLog.d(TAG, "setWaterMarkType waterMarkType = " + waterMarkType + " fontSize = " + fontSize + " rowSpacing = " + rowSpacing);
        invalidateSelf();
    }

    /**
     * Clears the list in place, so the list object passed to the constructor is changed as well.
     */
    public void updateWaterMarkContent(String content) {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        labels.clear();
        labels.add(content);
        invalidateSelf();
    }
}

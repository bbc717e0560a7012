// Stand-in for the danmaku engine's SpannedCacheStuffer: lays out (spanned) barrage text and draws background, stroke and text.
package com.gensee.master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, new TextPaint(paint), Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        danmaku.obj = layout;
        danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /**
     * Empty in this stub, so no outline is drawn; the engine's text stuffer draws the line of text
     * with the stroke paint here.
     */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (!(danmaku.obj instanceof StaticLayout)) {
            measure(danmaku, paint, false);
        }
        StaticLayout layout = (StaticLayout) danmaku.obj;
        drawBackground(danmaku, canvas, left, top);
        drawStroke(danmaku, String.valueOf(danmaku.text), canvas, left, top, paint);
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout.getPaint().setColor(danmaku.textColor);
        if (danmaku.textShadowColor != 0) {
            layout.getPaint().setShadowLayer(2f, 0, 0, danmaku.textShadowColor);
        } else {
            layout.getPaint().clearShadowLayer();
        }
        layout.draw(canvas);
        canvas.restore();
    }
}

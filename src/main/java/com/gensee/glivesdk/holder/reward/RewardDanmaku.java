/*
 * Shows reward messages as right-to-left scrolling danmaku over a given view. The constructor sets
 * up a DanmakuContext with at most 3 scrolling lines, overlap prevention and a bitmap background
 * stuffer. It prepares the view with an empty parser and starts it in the prepared callback.
 * addRewardDanmaku builds an icon-plus-name span and queues it 500 ms ahead of the view's current
 * time. control and releaseDanmaku handle the view's lifecycle, and getLevelByTotalReword maps a
 * reward total to a level.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import com.gensee.master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import java.io.InputStream;
import java.util.HashMap;

public class RewardDanmaku {

    /**
     * Level values returned by getLevelByTotalReword.
     */
    public static final int LEVEL_BRONZE = 1;
    public static final int LEVEL_SILVER = 2;
    public static final int LEVEL_GOLD = 3;

    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private IDanmakuView mDanmakuView;
    private Context context;
    /**
     * 14dp in pixels, computed once in initDanmaku and used as the reward text size.
     */
    private int pixelSizeFromDp14;

    public RewardDanmaku(Context context, IDanmakuView danmakuView) {
        this.context = context;
        this.mDanmakuView = danmakuView;
        initDanmaku();
    }

    /**
     * Queues a plain text item 1200 ms past the view's current time, sized by display density
     * minus 0.6. For example, density 3.0 gives 25 * 2.4 = 60. Returns without adding when the
     * factory gives null or the view is null.
     */
    private void addDanmaku(boolean islive) {

        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = "这是一条弹幕" + System.nanoTime();
        danmaku.padding = GenseeUtils.dp2px(context, 10);
        danmaku.priority = 0;
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;

        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * A null stream yields a parser that returns an empty Danmakus, so the view starts blank and
     * shows only items added later. Otherwise the stream goes through the loader; a load failure
     * is only printed, and the parser is still built from the loader's data source.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    private SpannableStringBuilder createSpannable(Drawable drawable, String name) {
        // The character at index 3 is covered by the icon span (3 to 4), and the spaces give room
        // around the icon and the name against the background bitmap. For the name "Ann" the text
        // becomes "   b      Ann      ".
        SpannableStringBuilder spannable = new SpannableStringBuilder("   b   ");
        ImageSpan span = new MyIm(drawable, ImageSpan.ALIGN_BASELINE);// 通过图片创建ImageSpan
        spannable.setSpan(span, 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("   " + name + "      ");
        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Center alignment and a background with zero alpha cover the whole text.
        spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#00ffffff")), 0, spannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    private void initDanmaku() {
        // 设置最大显示行数
        mDanmakuContext = DanmakuContext.create();
        pixelSizeFromDp14 = GenseeUtils.dp2px(context, 14);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(4, true);
        mDanmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f).setScaleTextSize(0.8f)
                .setCacheStuffer(new BackgroundCacheStuffer(), null).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        // With a null view nothing is prepared, and mParser stays null.
        if (mDanmakuView != null) {
            mParser = createParser(null);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Drawing starts only after the view reports it is prepared.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser, mDanmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }




    /**
     * Requires a view that was given at construction and not yet released, since it uses both
     * mParser and mDanmakuView. Padding is 15 * (density - 0.6), so density 2.0 gives 21 px.
     */
    public void addRewardDanmaku(int userId, String userName) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);

        // The golden icon is used for every user, whatever their level.
        Drawable levelDraw = context.getResources().getDrawable(R.drawable.gs_ic_danmu_golden);
        // MyIm reads these bounds for its width and vertical centering, so they must be set before
        // the span is built.
        levelDraw.setBounds(0, 0, levelDraw.getIntrinsicWidth(), levelDraw.getIntrinsicHeight());
        SpannableStringBuilder spannable = createSpannable(levelDraw, userName);
        danmaku.userId = userId;
        danmaku.text = spannable;
        danmaku.padding = (int) (15 * (mParser.getDisplayer().getDensity() - 0.6f));
        danmaku.priority = 0;
        danmaku.isLive = true;
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        danmaku.textSize = pixelSizeFromDp14;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 10000 or more gives gold, 1000 to 9999 gives silver, and anything lower, including
     * negatives, gives bronze. For example, 999 is bronze and 1000 is silver.
     */
    public static int getLevelByTotalReword(long totalReword) {
        return totalReword >= 10000 ? RewardDanmaku.LEVEL_GOLD :
                (totalReword >= 1000 && totalReword < 10000)
                        ? RewardDanmaku.LEVEL_SILVER : RewardDanmaku.LEVEL_BRONZE;
    }

    /**
     * On release, replaces spanned text with an empty string; other text is left as it is.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }

    };

    /**
     * Hides and re-shows the view. Then, if it is prepared, it pauses it and resumes it as soon as
     * it reports paused. Returns at once after releaseDanmaku.
     */
    public void control(int position) {
        if (mDanmakuView == null) {
            return;
        }
        mDanmakuView.hide();
        mDanmakuView.show();

        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }

        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();

        }
    }

    /**
     * Clearing the reference makes a second release do nothing and makes control return early.
     */
    public void releaseDanmaku() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Image span that centers its drawable vertically in the line instead of sitting on the
     * baseline.
     */
    public class MyIm extends ImageSpan {

        public MyIm(Context context, int resourceId) {
            super(context, resourceId);
        }

        public MyIm(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centers the drawable between top and bottom. For example, top 0, bottom 60 and a
            // drawable bottom of 40 give (60 - 0 - 40) / 2 + 0 = 10, leaving 10 px above and 10
            // below.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;
                int halfFontHeight = fontHeight / 4;// 4/1 keypoint！！！
                int yDescent = centerY - halfFontHeight;
                fm.ascent = -(centerY + halfFontHeight);
                fm.descent = yDescent;
                fm.top = fm.ascent;
                fm.bottom = yDescent;
            }
            return rect.right;
        }

    }

    /**
     * Draws a stretched golden background bitmap behind each item instead of a plain color, with
     * no stroke.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {

        final Paint paint = new Paint();

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x25309b);
            Bitmap barrageBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.gs_ic_danmu_golden_bg);
            int aLeft = (int) left - GenseeUtils.dp2px(context, 30);
            int aTop = (int) danmaku.paintHeight + (int) top - GenseeUtils.dp2px(context, 5);
            int right = (int) danmaku.paintWidth + (int) left + GenseeUtils.dp2px(context, 60);
            int bottom = (int) danmaku.paintHeight + (int) top + GenseeUtils.dp2px(context, 5);
            Rect aRect = new Rect(aLeft, aTop, right, bottom);
            // The bitmap fills the item's area, inset by 5dp at top and bottom and 15dp at the
            // right. The resource is decoded again on every draw.
            canvas.drawBitmap(barrageBg, null, new Rect((int) left + GenseeUtils.dp2px(context, 0),
                            (int) top + GenseeUtils.dp2px(context, 5), (int) left + (int) danmaku.paintWidth - GenseeUtils.dp2px(context, 15),
                            (int) top + (int) danmaku.paintHeight - GenseeUtils.dp2px(context, 5)),
                    new Paint());
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                               Paint paint) {
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Always measures with fromWorkerThread set to true, whatever the caller passes.
            super.measure(danmaku, paint, true);
        }
    }


}

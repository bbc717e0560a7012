/*
 * Builds the emoji picker as a ViewPager of GridView pages. Each page uses a GridViewAvatarAdapter
 * that reports taps to the SelectAvatarInterface given as constructor data. An optional Integer
 * extra sets the grid's column count. initComp reads both selectAvatarInterface and numColumns, so
 * initData and initDatas must have stored them before it runs.
 */
package com.gensee.glivesdk.holder.chat;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.gensee.chat.gif.SpanResource;
import com.gensee.glivesdk.adapter.ChatViewPageAdapter;
import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmotionHolder extends BaseHolder implements ViewPager.OnPageChangeListener {

    private GridViewAvatarAdapter.SelectAvatarInterface selectAvatarInterface;

    /**
     * Number of emoji per grid page. Page i starts at offset i % 2 * PER_PAGE_NUM, so page 0
     * starts at 0 and page 1 starts at 18.
     */
    public static final int PER_PAGE_NUM = 18;
    private GridView mGridViewlayout;
    private ViewPager mViewPage;
    private List<ImageView> mListImageViewExp;
    private int mPageExpresion;
    private LinearLayout mLinearLayoutCourse;
    private GridViewAvatarAdapter mGridViewAvatarAdapter;
    private ChatViewPageAdapter mChatViewPageAdapter;
    private int numColumns;

    public EmotionHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public EmotionHolder(View rootView, Object data, Object... datas) {
        super(rootView, data, datas);
    }

    /**
     * The indicator at index 0 gets a right margin of half of 12 dp; every other indicator gets a
     * left margin of the same size. Each also gets a 10 px bottom margin. At density 2, 12 dp is
     * 24 px, so each side margin is 12 px.
     */
    private void setImageViewMargin(View iamgeView, int index) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (index == 0) {
            params.setMargins(0, 0, margin / 2, 10);
        } else {
            params.setMargins(margin / 2, 0, 0, 10);
        }
        iamgeView.setLayoutParams(params);
    }

    @Override
    protected void initComp(Object data) {
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        mListImageViewExp = new ArrayList<ImageView>();
        List<View> viewContainter = new ArrayList<View>();
        // Total number of emoji in the resource map. It is used only in the odd-page count.
        int length = SpanResource.getBrowMap(getContext()).keySet().toArray().length;
        // Only one page is built, so only the even branch runs: page 0 shows 18 emoji starting at
        // offset 0. The odd branch would show 36 minus length emoji from offset 18, for example 6
        // when there are 30 emoji.
        mPageExpresion = 1;
        mLinearLayoutCourse = (LinearLayout) findViewById(R.id.chatexpressaddimg);
        for (int i = 0; i < mPageExpresion; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.gl_chat_gridview_expression_layout, null);
            if (i % 2 == 0) {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(getContext(), selectAvatarInterface, PER_PAGE_NUM, i % 2 * PER_PAGE_NUM);
            } else {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(getContext(), selectAvatarInterface, PER_PAGE_NUM * 2 - length, PER_PAGE_NUM);
            }
            mGridViewlayout = (GridView) view.findViewById(R.id.allexpressionGrid);
            mGridViewlayout.setAdapter(mGridViewAvatarAdapter);
            viewContainter.add(view);
        }
        // Applies only to the last grid built, which is the only one here. A value of 0 keeps the
        // layout's own column setting.
        if (numColumns > 0) {
            mGridViewlayout.setNumColumns(numColumns);
        }
        mChatViewPageAdapter = new ChatViewPageAdapter(viewContainter);
        mViewPage = (ViewPager) findViewById(R.id.viewpager);
        mViewPage.setVisibility(View.VISIBLE);
        mViewPage.setAdapter(mChatViewPageAdapter);
        mViewPage.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Object data) {
        selectAvatarInterface = (GridViewAvatarAdapter.SelectAvatarInterface) data;
    }

    @Override
    protected void initDatas(Object... datas) {
        // The first extra must be an Integer. If it is missing or another type, this throws.
        numColumns = (Integer) datas[0];
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int curPage) {
        // Rebuilds the indicator strip: it swaps the first two indicators, then re-adds every
        // indicator with margins based on its new position. The swap needs at least two entries in
        // mListImageViewExp.
        mLinearLayoutCourse.removeAllViews();
        Collections.swap(mListImageViewExp, 0, 1);
        for (int i = 0; i < mListImageViewExp.size(); i++) {
            setImageViewMargin(mListImageViewExp.get(i), i);
            mLinearLayoutCourse.addView(mListImageViewExp.get(i));
        }
    }

}

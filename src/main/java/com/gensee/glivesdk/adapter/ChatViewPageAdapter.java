/*
 * Serves a fixed list of views as ViewPager pages, mapping each position to the view at that
 * position modulo the list size. Pages are compared by identity, because each page object is the
 * view itself.
 */
package com.gensee.glivesdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ChatViewPageAdapter extends PagerAdapter {

    private List<View> mListViews;

    public ChatViewPageAdapter(List<View> mListViews) {
        this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position % mListViews.size()));// 删除页卡
    }


    @Override
    public int getCount() {
        return mListViews.size();// 返回页卡的数量
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 这个方法用来实例化页卡
        try {
            // Adds the view at index 0 of the container. Any exception from addView is swallowed,
            // and the same view is still returned as the page object.
            container.addView(mListViews.get(position % mListViews.size()), 0);// 添加页卡
        }catch (Exception e){

        }

        return mListViews.get(position % mListViews.size());
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}

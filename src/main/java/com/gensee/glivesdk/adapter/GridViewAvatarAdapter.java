/*
 * Builds one grid page of emotion pictures from the chat emotion map. The constructor copies the
 * map's keys into a list once and keeps only this page's slice of tags. getView looks each kept
 * tag up in the same map to get its picture.
 */
package com.gensee.glivesdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of the emotion grid: count emotions of the chat emotion map, starting at offset. A tap
 * hands the emotion's tag and picture to the SelectAvatarInterface.
 */
public class GridViewAvatarAdapter extends BaseAdapter {

    public interface SelectAvatarInterface {
        void selectAvatar(String tag, Drawable drawable);
    }

    private final Context context;
    private final SelectAvatarInterface selectAvatarInterface;
    /**
     * This page's tags, in the order that the map's key set iterates.
     */
    private final List<String> tags = new ArrayList<>();
    private final Map<String, Drawable> browMap;

    public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface, int count, int offset) {
        this.context = context;
        this.selectAvatarInterface = selectAvatarInterface;
        browMap = SpanResource.getBrowMap(context);
        List<String> all = new ArrayList<>(browMap.keySet());
        // A negative offset starts at 0, and the end stops at the last key. For example, with 30
        // keys, offset 21 and count 21 keep indexes 21 to 29, which is 9 tags, while offset 40
        // keeps none.
        for (int i = Math.max(offset, 0); i < Math.min(offset + count, all.size()); i++) {
            tags.add(all.get(i));
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can only be an ImageView made below, because this adapter returns
        // nothing else.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // This is 40 dp in pixels. For example, density 2.0 gives an 80 px height and 10 px
            // padding on each side.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        }
        final String tag = tags.get(position);
        final Drawable drawable = browMap.get(tag);
        imageView.setImageDrawable(drawable);
        // The listener is replaced on every bind, so a recycled view reports the tag of its
        // current position.
        imageView.setOnClickListener(v -> {
            if (selectAvatarInterface != null) {
                selectAvatarInterface.selectAvatar(tag, drawable);
            }
        });
        return imageView;
    }
}

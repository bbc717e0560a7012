package com.gensee.glivesdk.view.nestlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one item view of a NestFullListView and caches the child views looked up by id.
 */
public class NestFullViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public NestFullViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public NestFullViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}

/*
 * Stacks one child view per adapter item in a vertical LinearLayout, so every item is laid out
 * with no recycling. setAdapter walks the adapter's data and reuses children by index, inflating
 * only the missing ones. It binds each item through a holder kept in the view's tag and removes
 * children left over from longer data. A single stored listener gets long clicks with the item
 * view and its index.
 */
package com.gensee.glivesdk.view.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Vertical list that lays out every item at once, for lists nested inside another list's item.
 * Item views are reused when the adapter is set again.
 */
public class NestFullListView extends LinearLayout {
    private OnNestItemLongClickListener onNestItemLongClickListener;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnNestItemLongClickListener(OnNestItemLongClickListener listener) {
        this.onNestItemLongClickListener = listener;
    }

    public void setAdapter(NestFullListViewAdapter adapter) {
        List datas = adapter.getDatas();
        int count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            View view;
            NestFullViewHolder holder;
            // Children below the current child count were made by an earlier call, so their tag
            // already holds a holder; only new indexes are inflated.
            if (i < getChildCount()) {
                view = getChildAt(i);
                holder = (NestFullViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
                holder = new NestFullViewHolder(view);
                view.setTag(holder);
                addView(view);
            }
            final int position = i;
            view.setOnLongClickListener(v -> {
                if (onNestItemLongClickListener != null) {
                    onNestItemLongClickListener.onItemLongClick(v, position);
                }
                return true;
            });
            adapter.onBind(i, holder);
        }
        // Shorter data shrinks the list: 5 children and 3 items remove 2 views starting at index
        // 3.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }

    public interface OnNestItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}

/*
 * Keeps a single scroll offset in pixels and rebuilds the visible children from it on every layout
 * and every scroll. Item i is placed i item sizes along the axis, shifted back by the offset,
 * around the centre of the view. Scrolling is clamped between the first and the last item being
 * centred. The LinearSnapHelper added in attach settles the list on an item, and the child it
 * reports as nearest the centre becomes the selection, which is reported once per change. Call
 * attach rather than setLayoutManager, because attach also stores the RecyclerView that the
 * selection listener receives.
 */
package com.gensee.glivesdk.view.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery layout for a RecyclerView: items of equal size in one row (or column) with the selected
 * item in the centre. Scrolling snaps an item to the centre and reports it as selected.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /** Size of one item along the scroll axis, measured from the first item. */
    private int itemSize;
    /** Scrolled distance; item i is centred when offset is i item sizes. */
    private int offset;
    private int initialPosition;
    /**
     * Starts as NO_POSITION, so the first real layout always reports a selection.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Installs this layout manager and the snapping on the view, with the given item centred
     * first.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        // A negative position is treated as item 0.
        this.initialPosition = Math.max(0, selectedPosition);
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView measure itself from the children this manager lays out when it is
        // sized with wrap_content.
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // The item size is measured only once, from item 0, and every item is then assumed to have
        // that size along the scroll axis. Nothing here resets itemSize.
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            // Kept at least 1 so that the divisions by itemSize in fill and the offset arithmetic
            // never work with zero.
            itemSize = Math.max(1, orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first)
                    : getDecoratedMeasuredHeight(first));
            recycler.recycleView(first);
            // The start position is clamped to the last item: with 5 items of 100 px and
            // initialPosition 7, the offset starts at 400.
            offset = Math.min(initialPosition, state.getItemCount() - 1) * itemSize;
        }
        // Clamped on every layout, because the item count may have shrunk since the last pass.
        // With 3 items of 100 px, any offset above 200 becomes 200.
        offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * itemSize));
        fill(recycler);
        // Pre-layout passes run for item animations with positions that may not be final, so the
        // selection is reported only on the real pass.
        if (!state.isPreLayout()) {
            notifySelected();
        }
    }

    /**
     * Lays out the items that fall inside the view around the current offset.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // All children are scrapped and the visible ones added back, so each scroll step lays out
        // every visible item again.
        detachAndScrapAttachedViews(recycler);
        boolean horizontal = orientation == HORIZONTAL;
        int space = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int crossSpace = horizontal ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        // The point on the scroll axis where the middle of the selected item should sit.
        int center = (horizontal ? getPaddingLeft() : getPaddingTop()) + space / 2;
        for (int i = 0; i < getItemCount(); i++) {
            // Example: width 1000 with no padding, itemSize 200 and offset 400 give center 500.
            // Item 2 then starts at 500 - 100 + 400 - 400 = 400 and spans 400 to 600, so it is
            // centred.
            int start = center - itemSize / 2 + i * itemSize - offset;
            // Items lying wholly before 0, or starting after the end of the content area, are
            // skipped. The loop still walks every item, so its cost grows with the item count.
            if (start + itemSize < 0 || start > center + space / 2) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Positions along the axis come only from itemSize; the child's own measured size
            // decides only how far it extends from start.
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            if (horizontal) {
                // Centres the child across the scroll axis, inside the padding.
                int top = getPaddingTop() + (crossSpace - height) / 2;
                layoutDecoratedWithMargins(child, start, top, start + width, top + height);
            } else {
                int left = getPaddingLeft() + (crossSpace - width) / 2;
                layoutDecoratedWithMargins(child, left, start, left + width, start + height);
            }
            // With center 500 and itemSize 200, an item starting at 600 has its middle at 700 and
            // therefore gets fraction 1.
            if (itemTransformer != null) {
                // 0 in the centre, -1 or 1 one item away.
                itemTransformer.transformItem(this, child, (start + itemSize / 2f - center) / itemSize);
            }
        }
        // Scrapped views that were not added back are recycled here. The list is copied first
        // because recycleView removes each view from the scrap list that is being iterated.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Without children nothing has been laid out yet, so itemSize may still be 0, and nothing
        // scrolls.
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int max = (getItemCount() - 1) * itemSize;
        // Returns the part of delta that was used. With offset 350, max 400 and delta 100, the
        // offset moves to 400 and 50 is returned, which tells RecyclerView that the edge was
        // reached.
        int consumed = Math.max(0, Math.min(offset + delta, max)) - offset;
        offset += consumed;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        // Before the first measurement, the position is kept for the first layout. After that it
        // becomes the offset directly; it is not clamped here, but onLayoutChildren clamps it on
        // the requested layout.
        if (itemSize == 0) {
            initialPosition = position;
        } else {
            offset = position * itemSize;
        }
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The selection is reported only once scrolling has settled, not for every item that
        // passes the centre.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifySelected();
        }
    }

    private void notifySelected() {
        // LinearSnapHelper returns the child whose centre is nearest the centre of the view, or
        // null when there are no children.
        View center = snapHelper.findSnapView(this);
        if (center == null) {
            return;
        }
        int position = getPosition(center);
        // Only changes are reported, so repeated layouts at the same position produce no callback.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, center, position);
            }
        }
    }

    /**
     * Changes an item's look by its distance from the centre, in item sizes.
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}

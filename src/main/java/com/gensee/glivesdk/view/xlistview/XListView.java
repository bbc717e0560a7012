/*
 * Extends ListView with a header row whose visible height grows when the finger pulls down at the
 * top. A footer's bottom padding grows when the finger pushes up with the last row shown.
 * onTouchEvent feeds damped drag deltas into these sizes. On release, a tall enough header starts
 * a refresh and a deep enough footer a load, each reported to the listener. One shared Scroller
 * animates whichever part is being reset, and scrollingHeader picks which one computeScroll
 * updates.
 */
package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * ListView with pull down to refresh and pull up to load more. A header row always sits at
 * position 0, so list positions run one ahead of adapter positions.
 */
public class XListView extends ListView {
    /** Drag distance is divided by this, so the header or footer follows at a slower pace. */
    private static final float OFFSET_RATIO = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private final Scroller scroller;
    private final Header header;
    private final int headerHeight;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    /**
     * A load starts only once the footer's bottom padding is larger than the header height.
     */
    private final int loadMoreDelta;
    private IXListViewListener listener;
    /**
     * -1 means no position is recorded yet; the next event seen sets one, so a move with no
     * preceding down still has a baseline.
     */
    private float lastY = -1;
    private boolean scrollingHeader;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad = true;
    private boolean pullLoading;
    private boolean footerAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        header = new Header(context);
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height);
        addHeaderView(header);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footer.addView(footerProgress);
        loadMoreDelta = headerHeight;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter is handed to ListView, and only once however often
        // an adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            stopLoadMore();
        }
    }

    public void stopRefresh() {
        // Only a running refresh is ended; the header then slides out, because pullRefreshing is
        // already false when it resets.
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(BaseXListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        pullLoading = false;
        footerProgress.setVisibility(View.GONE);
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    private void updateHeaderHeight(float delta) {
        // With a 60 px header height, pulling 90 raw px adds 50 px and keeps the state normal;
        // another 18 raw px reaches 60 and marks it ready.
        int height = (int) delta + header.getVisiableHeight();
        header.setVisiableHeight(height);
        if (!pullRefreshing) {
            header.setState(height >= headerHeight ? BaseXListViewHeader.STATE_READY
                    : BaseXListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    /**
     * Slides the header back: to its full height while refreshing, otherwise out of sight.
     */
    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        int finalHeight = pullRefreshing ? headerHeight : 0;
        // Nothing is animated while the header is hidden. While refreshing, a header at or below
        // full height is left as it is.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        scrollingHeader = true;
        // Refreshing with the header at 90 px and a 60 px header height, this scrolls by -30 over
        // 400 ms.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int bottom = Math.max(0, footer.getPaddingBottom() + (int) delta);
        footer.setPadding(0, 0, 0, bottom);
    }

    private void resetFooterHeight() {
        int bottom = footer.getPaddingBottom();
        if (bottom > 0) {
            // Claims the shared Scroller for the footer, so computeScroll writes into its padding.
            scrollingHeader = false;
            scroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins. At the top, with the header open or the finger moving
                // down (positive deltaY), the drag resizes it, so pushing up on an open header
                // shrinks it.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footer.getPaddingBottom() > 0 || deltaY < 0)) {
                    // Negated so an upward drag, whose deltaY is negative, grows the footer.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if none is running and the header reached full height;
                    // in every case the header is then reset.
                    if (enablePullRefresh && !pullRefreshing && header.getVisiableHeight() >= headerHeight) {
                        pullRefreshing = true;
                        header.setState(BaseXListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // getCount includes the header and footer rows, so this position is the footer row
                // itself.
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (enablePullLoad && !pullLoading && footer.getPaddingBottom() > loadMoreDelta) {
                        pullLoading = true;
                        footerProgress.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always passed on, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame writes the Scroller position into the part that started the animation,
            // then asks for another frame until it ends.
            if (scrollingHeader) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setPadding(0, 0, 0, scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header content: a spinner while refreshing and the time of the last refresh.
     */
    private static class Header extends BaseXListViewHeader {
        private ProgressBar progressBar;
        private TextView tvTime;

        Header(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            progressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
            progressBar.setVisibility(View.GONE);
            tvTime = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        }

        @Override
        public void setState(int state) {
            // Only refreshing shows the spinner; normal and ready look the same.
            progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setTime(String sTime) {
            this.sTime = sTime;
            tvTime.setText(sTime);
        }
    }
}

package com.gensee.glivesdk.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表（XListView，id chat_lv）的基类：下拉 refresh 取历史，上拉 loadMore 取更新的消息，
 * 记录列表是否停在底部，长按弹出复制框。
 */
public abstract class LvHolder extends BaseHolder {

    protected XListView lvChat;
    /** True while a refresh or load-more is running; the list ignores further pulls until it ends. */
    protected boolean bRefreshing = false;
    private boolean bLvBottom = true;

    public LvHolder(View rootView, Object value) {
        super(rootView, value);
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    @Override
    protected void initComp(Object value) {
        lvChat = (XListView) findViewById(R.id.chat_lv);
        lvChat.setPullRefreshEnable(true);
        lvChat.setPullLoadEnable(false);
        lvChat.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!bRefreshing) {
                    bRefreshing = true;
                    refresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (!bRefreshing) {
                    bRefreshing = true;
                    loadMore();
                }
            }
        });
        lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked when a scroll settles: the last row (or the footer) in sight means bottom.
                if (scrollState == SCROLL_STATE_IDLE) {
                    boolean bottom = view.getLastVisiblePosition() >= view.getCount() - 2;
                    setLvBottom(bottom);
                    onScrollToBottom(bottom);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public boolean getLvBottom() {
        return bLvBottom;
    }

    public void setLvBottom(boolean bottom) {
        bLvBottom = bottom;
    }

    /**
     * Called after a user scroll settles, with whether the list now shows its last row.
     */
    protected void onScrollToBottom(boolean isBottom) {
    }

    /**
     * A list already holding the latest messages has nothing newer to pull up for.
     */
    public void updateXListViewUi(boolean isLatest) {
        lvChat.setPullLoadEnable(!isLatest);
    }

    /**
     * Ends the pull-down refresh and stamps the header with the time of this load.
     */
    protected void onLvReLoad() {
        lvChat.stopRefresh();
        lvChat.setRefreshTime(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
    }

    /**
     * Shows a "copy" bubble at the touch point (a red packet row anchors it on the row's text
     * instead); tapping it puts content on the clipboard.
     */
    protected void showCopyPopupWindow(View anchor, boolean isHbMsg, int rawX, int rawY, final String content) {
        if (anchor == null || content == null) {
            return;
        }
        TextView tvCopy = new TextView(getContext());
        tvCopy.setText(android.R.string.copy);
        tvCopy.setTextColor(Color.WHITE);
        tvCopy.setBackgroundColor(0xCC333333);
        int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        tvCopy.setPadding(padding * 2, padding, padding * 2, padding);
        final PopupWindow popupWindow = new PopupWindow(tvCopy, -2, -2, true);
        popupWindow.setOutsideTouchable(true);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, content));
                popupWindow.dismiss();
            }
        });
        tvCopy.measure(0, 0);
        int x = rawX - tvCopy.getMeasuredWidth() / 2;
        int y = rawY - tvCopy.getMeasuredHeight() - padding;
        if (isHbMsg) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            x = location[0] + (anchor.getWidth() - tvCopy.getMeasuredWidth()) / 2;
            y = location[1] - tvCopy.getMeasuredHeight();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}

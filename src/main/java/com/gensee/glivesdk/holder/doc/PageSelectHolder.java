/*
 * Shows the pages of the current document as a grid of page numbers, marks the page that is
 * currently shown, and reports the page the user taps. The page list is taken from the document
 * module of the RTLive SDK instance when notifyData runs: once during initComp, and again whenever
 * a caller invokes it. Tapping a number sends its zero-based position to the registered listener
 * and hides the holder. The back button only hides it.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public class PageSelectHolder extends BaseHolder {

    private ImageView ivBack;
    private GridView gdPage;
    private PageSelectAdapter pageSelectAdapter;
    private OnPageSwitchListener onPageSwitchListener;

    public PageSelectHolder(View view, Object bundle) {
        super(view, bundle);
    }

    @Override
    protected void initComp(Object bundle) {
        // Consume touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        // The adapter has to exist before notifyData, which is called below and writes into it.
        pageSelectAdapter = new PageSelectAdapter();
        gdPage = (GridView) findViewById(R.id.page_gd);
        gdPage.setAdapter(pageSelectAdapter);

        // If no document is current, the grid stays as it was until notifyData is called again.
        notifyData();
    }

    @Override
    protected void initData(Object bundle) {

    }

    /**
     * Pushes the current document's pages into the adapter; with no current document it changes
     * nothing.
     */
    public void notifyData() {
        PduDoc pduDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (pduDoc != null) {
            pageSelectAdapter.notifyData(pduDoc.getPages());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            show(false);
        }
    }

    public void setOnPageSwitchListener(OnPageSwitchListener onPageSwitchListener) {
        this.onPageSwitchListener = onPageSwitchListener;
    }

    public interface OnPageSwitchListener {
        /**
         * Receives the zero-based grid position, not the page id or the displayed number.
         */
        void onSwitchPage(int positon);
    }

    private class PageSelectAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_page_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new PageSelectViewHolder(view);
        }

        protected class PageSelectViewHolder extends AbstractViewHolder {

            private TextView tvPageIndex;

            public PageSelectViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initValue(final int positon) {
                // The current page is matched by page id, not by position; the selected state is
                // cleared first because the row view may be recycled.
                final PduPage pduPage = (PduPage) PageSelectAdapter.this.getItem(positon);
                PduDoc pduDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                tvPageIndex.setSelected(false);
                if (pduDoc != null) {
                    PduPage pPduPage = pduDoc.getCurPage();
                    if (pPduPage != null && pPduPage.getPageId() == pduPage.getPageId()) {
                        tvPageIndex.setSelected(true);
                    }
                }
                // The label is one-based: position 0 reads "1".
                tvPageIndex.setText("" + (positon + 1));
                // A new listener is set on each bind, so it always carries this row's position.
                // The holder hides even when no listener is registered.
                tvPageIndex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPageSwitchListener != null) {
                            onPageSwitchListener.onSwitchPage(positon);
                        }
                        PageSelectHolder.this.show(false);
                    }
                });
            }

            @Override
            public void initView(View view) {
                tvPageIndex = (TextView) view.findViewById(R.id.page_index_tv);
            }
        }
    }
}

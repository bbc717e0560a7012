/*
 * Lets the user pick the network line from the list RTLive reports. selectIdc shows the panel,
 * rebuilds one TextView per entry and marks the current line as selected; tapping an entry moves
 * the selection and stores its id in selectIdc. sure applies that id through roomIDCSetCurrent
 * only when it is non-empty and differs from the current line, then hides the panel, while the
 * close icon or a tap on the root view hides it without applying.
 */
package com.gensee.glivesdk.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

/**
 * 切换线路的控制
 */
public class IdcHolder extends BaseHolder {

    private ImageView ivClose;
    private LinearLayout lyIdcContent;
    private LinearLayout lyIdcNoData;
    private Button btnSure;

    /**
     * Id of the highlighted line; the empty string means nothing is chosen and makes sure skip the
     * switch.
     */
    private String selectIdc = "";

    public IdcHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object params) {
        ivClose = (ImageView) findViewById(R.id.idc_close_iv);
        ivClose.setOnClickListener(this);

        lyIdcContent = (LinearLayout) findViewById(R.id.idc_content_ly);
        lyIdcNoData = (LinearLayout) findViewById(R.id.idc_no_data_ly);

        btnSure = (Button) findViewById(R.id.idc_sure_btn);
        btnSure.setOnClickListener(this);

        // Tapping the root view itself dismisses the panel without applying any selection.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData(Object dataObject) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.idc_close_iv) {
            close();
        } else if (id == R.id.idc_sure_btn) {
            sure();
        }
    }

    private void close() {

        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }

    }

    public void selectIdc() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();
        }

        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Children are cleared on every call, so the child index always matches the idcs index
        // used by the item listeners.
        lyIdcContent.removeAllViews();
        if (idcs != null && idcs.length > 0) {

            lyIdcNoData.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);

            // A null current id is normalised to the empty string, so no entry is preselected.
            selectIdc = RTLive.getIns().roomIDCGetCurrent();
            if (selectIdc == null) {
                selectIdc = "";
            }

            int count = idcs.length;
            for (int i = 0; i < count; i++) {

                final TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_idc_item_layout, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only entries after the first get the top margin, giving gaps between items but
                // none above the list.
                if (i > 0) {
                    params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_content_item);
                }

                tv.setText(idcs[i].getName());
                tv.setTag(i);

                tv.setSelected(false);
                if(!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())){
                    tv.setSelected(true);
                }

                final int nItemIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int childCount = lyIdcContent.getChildCount();
                        // Selection is single choice: the tapped index j gets selected and its id
                        // stored, every other child is cleared.
                        for (int j = 0; j < childCount; j++) {

                            TextView tvChild = (TextView) lyIdcContent.getChildAt(j);

                            if (nItemIndex == j) {
                                tvChild.setSelected(true);
                                selectIdc = idcs[j].getId();
                            } else {
                                tvChild.setSelected(false);
                            }

                        }

                    }
                });

                lyIdcContent.addView(tv, params);

            }

        } else {
            lyIdcNoData.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
        }
    }

    private void sure() {
        // For example, if the user reselects the line that is already current, no set call is made
        // and the panel just closes.
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }

        close();
    }
}

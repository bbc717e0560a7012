/*
 * Shows the portrait data-center picker, which lists the room's data centers from RTLive and
 * switches the current one when a row is tapped. selectIdc rebuilds the list every time it is
 * called and then opens the panel. It also records the current center's id in selectIdc. A row tap
 * overwrites that field and calls sure, which writes the id back to RTLive only if it differs and
 * then closes the panel. An empty selectIdc means no center is known.
 */
package com.gensee.glivesdk.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class PortraitIdcHolder extends BaseHolder {

    private static final long DURAION = 300;

    protected LinearLayout lyIdcContent;
    protected LinearLayout lyIdcNoData;
    protected View idcBlankArea;
    protected View tvCancel;
    protected LinearLayout idcAllContent;

    protected String selectIdc = "";

    public PortraitIdcHolder(View view, Object object) {
        super(view, object);
    }

    @Override
    protected void initComp(Object object) {
        lyIdcContent = (LinearLayout) findViewById(R.id.gs_idc_content_ly);
        lyIdcNoData = (LinearLayout) findViewById(R.id.idc_no_data_ly);
        idcBlankArea = findViewById(R.id.gs_idc_blank_area);
        idcBlankArea.setOnClickListener(this);
        idcAllContent = (LinearLayout) findViewById(R.id.gs_idc_all_content);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_idc_blank_area) {
            show(false);
        }
    }

    public void selectIdc() {
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Clears the old rows first; without this, each call would add a second copy of the list.
        lyIdcContent.removeAllViews();
        if (idcs != null && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            String idc = RTLive.getIns().roomIDCGetCurrent();
            // A null current id becomes "" so the equals checks below need no null handling.
            selectIdc = idc == null ? "" : idc;
            int len = idcs.length;
            for (int i = 0; i < len; i++) {
                final int index = i;
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_text_size));
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height));

                tv.setText(idcs[i].getName());
                // A row is red only when a current id is known and it equals this row's id; for
                // example, with current "b", rows "a","b","c" show black, red, black.
                tv.setTextColor("".equals(selectIdc) ? Color.BLACK : (!selectIdc.equals(idcs[i].getId())) ? Color.BLACK : Color.parseColor("#e43e36"));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final copy of the loop index, because the listener runs after
                        // the loop has finished.
                        selectIdc = idcs[index].getId();
                        sure();
                    }
                });


                // Adds a 2-pixel divider before every row but the first, so n rows get n-1
                // dividers.
                if (i != 0) {
                    View view = new View(getContext());
                    view.setBackgroundResource(R.color.gl_pt_idc_line_color);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lyIdcContent.addView(view, lp);
                }

                lyIdcContent.addView(tv, params);

            }

            // With five or more centers, the container is capped at five rows of item height plus
            // 2 pixels each; an item height of 100 px gives 510 px. With four or fewer, the
            // container's layout params are left as they were.
            if (len > 4) {
                int idcH = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height) + 2;
                int width = RelativeLayout.LayoutParams.MATCH_PARENT;
                int height = idcH * 5;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                idcAllContent.setLayoutParams(lp);
            }
        } else {
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        // Opens the panel even when the list is empty, and in that case it shows the no-data view.
        show(true);
    }

    protected void sure() {
        // Skips the RTLive call when nothing is selected or when the chosen center is already
        // current; the panel closes in every case.
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }
        show(false);
    }
}

/*
 * Shows a slide-in list of network lines (IDCs) taken from RTLive and marks the one currently in
 * use in red. selectIdc rebuilds every row from scratch and then opens the panel. Tapping a row
 * stores that line's id in the inherited selectIdc field and calls the inherited sure() to act on
 * the choice. show adds a right-to-left enter animation when opening and a left-to-right one when
 * closing.
 */
package com.gensee.glivesdk.holder.more;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PortraitIdcHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.routine.IDCInfo;

public class MoreIdcHolder extends PortraitIdcHolder {

    public MoreIdcHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    public void selectIdc(){
        // The list is fetched fresh on each call, and the old rows are removed first so repeated
        // calls do not stack duplicates.
        IDCInfo []idcs = RTLive.getIns().roomIDCGetList();
        lyIdcContent .removeAllViews();
        if (idcs != null && idcs.length > 0){
            lyIdcNoData.setVisibility(View.GONE);
            // A null current id becomes "", so the equals check below cannot throw and no row is
            // highlighted.
            String idcId = RTLive.getIns().roomIDCGetCurrent();
            selectIdc = idcId == null ? "" : idcId;

            int size = idcs.length;
            for (int i = 0; i < size; i++){
                final int nItemIndex = i;
                TextView idcTv = new TextView(getContext());
                idcTv.setGravity(Gravity.CENTER);
                idcTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_text_size_16));
                idcTv.setSingleLine();
                idcTv.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height));
                idcTv.setText(idcs[i].getName());

                // A row is red only when a non-empty current id equals its id; every other row is
                // white.
                if (!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())){
                    idcTv.setTextColor(Color.parseColor("#e43e36"));
                }else {
                    idcTv.setTextColor(Color.parseColor("#FFFFFF"));
                }
                idcTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // nItemIndex is a final copy of i, so each listener keeps its own row; the
                        // choice is written to selectIdc before sure() reads it.
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });
                // A 2 px divider goes before every row except the first, so n lines give n-1
                // dividers; for example 3 lines add 5 children.
                if (i != 0){
                    View view = new View(getContext());
                    view.setBackgroundResource(R.color.gl_pure_idc_line_color);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2
                    );
                    lyIdcContent.addView(view, params1);
                }
                lyIdcContent.addView(idcTv, layoutParams);
            }
        }else {
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        // The panel opens in both branches, so an empty or null list shows the no-data view.
        show(true);
    }

    @Override
    public void show(boolean show){
        super.show(show);
        if (show){
            AnimationUtils.enterRight2LeftWithAll(rootView);
        }else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

}

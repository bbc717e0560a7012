/*
 * Builds a reduced drop-down menu with share and diagnose rows, in the same pattern as the live
 * menu. The constructor inflates the layout and shows the share row only when
 * GSRoomManager.isShowShare is set. onClick forwards a tap to OnMoreItemClick and dismisses the
 * popup. showWindow right-aligns the popup under its anchor.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * 更多popwindow
 */
public class VodPopMore extends PopupWindow implements View.OnClickListener {

    private OnMoreItemClick itemClick;
    /**
     * Cached screen density; 0 means not yet read.
     */
    private float density = 0;
    private View share;

    public VodPopMore(Context context) {
        super(context);
    }

    public VodPopMore(Context context, OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.gl_vod_pop_more_layout, null);


        share = view.findViewById(R.id.txtShare);
        share.setOnClickListener(this);
        // The static flag is read once here, so later changes to it do not affect a popup that
        // already exists.
        share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtDiagnose).setOnClickListener(this);

        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(
                R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);

    }

    private float getDensity(Context context) {
        if (0 == density) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }


    @Override
    public void onClick(View v) {
        if (itemClick == null) {
            return;
        }
        // A null callback returns before dismiss; otherwise any tap, matched or not, closes the
        // popup.
        int id = v.getId();
        if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        }
        dismiss();
    }

    /**
     * popupWindow item监听
     */
    public interface OnMoreItemClick {
        public void onItemShare();

        public void onItemSendErrorMsg();

    }


    public void showWindow(View anchor, boolean isLand) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The content is measured unconstrained, since the WRAP_CONTENT width gives no pixel size.
        getContentView().measure(spec, spec);
        // Right edges align: a 300px anchor and 180px content give an offx of 120.
        int offx = anchor.getWidth() - getContentView().getMeasuredWidth();
        int offy = 0;
        Context context = GenseeUtils.getActivityFromView(anchor);
        // Shifts up 11.5dp, for example -23px at density 2.0.
        offy = -(int) (11.5 * getDensity(context));

        showAsDropDown(anchor, offx, offy);
    }


}

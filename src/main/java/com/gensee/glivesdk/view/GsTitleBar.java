/*
 * Renders a title bar with a back icon, a title, a right icon and right text, plus a shadow strip
 * beneath, configured from XML attributes. The constructor inflates the layout into this view,
 * reads the attributes once and wires every clickable child to the one onClick handler. That
 * handler routes back clicks to an optional listener, and without one it closes the hosting
 * activity. The right icon and right text both call the same right-button listener.
 */
package com.gensee.glivesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class GsTitleBar extends ConstraintLayout implements View.OnClickListener{

    private View rootView;
    private LeftBtnClickListener leftBtnClickListener;
    private RightBtnClickListener rightBtnClickListener;
    public TextView tvTitle;
    public TextView rightTv;
    public ImageView rightIv;

    public GsTitleBar(Context context) {
        this(context, null);
    }

    public GsTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GsTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates directly into this layout, so rootView is this view with the layout's children
        // added to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.gl_layout_gs_title_bar, this);
        rootView.findViewById(R.id.ivTitleBack).setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        rightTv = rootView.findViewById(R.id.tvTitleRight);
        rightIv = rootView.findViewById(R.id.ivTitleRight);
        rightIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);


        // attrs may be null when the view is built in code, and every attribute below then falls
        // back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gl_GsTitleBar);
        // Title, right image, shadow background, right text and right text color are read as
        // resource ids, and 0 means the attribute was not set, so the layout's default is kept.
        int title = a.getResourceId(R.styleable.gl_GsTitleBar_gl_title, 0);
        if(title != 0){
            ((TextView)rootView.findViewById(R.id.tvTitle)).setText(title);
        }
        // The back icon and the shadow strip are shown unless the attribute sets them to false.
        boolean isShowBack = a.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowBack, true);
        rootView.findViewById(R.id.ivTitleBack).setVisibility(isShowBack ? VISIBLE : GONE);
        boolean isShowShadow = a.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowShadow, true);
        rootView.findViewById(R.id.tvShadow).setVisibility(isShowShadow ? VISIBLE : GONE);

        int image = a.getResourceId(R.styleable.gl_GsTitleBar_gl_rightImage, 0);
        if(image != 0) {
            rightIv.setImageResource(image);
        }

        int shadow = a.getResourceId(R.styleable.gl_GsTitleBar_gl_shadowBg, 0);
        if(shadow != 0) {
            rootView.findViewById(R.id.tvShadow).setBackgroundResource(shadow);
        }

        int rightText = a.getResourceId(R.styleable.gl_GsTitleBar_gl_rightText, 0);
        if(rightText != 0) {
            rightTv.setText(rightText);
        }

        int color = a.getResourceId(R.styleable.gl_GsTitleBar_gl_rightTextColor, 0);
        if(color != 0) {
            // The color attribute is resolved as a color state list, so it may point to a selector
            // with per-state colors.
            rightTv.setTextColor(getResources().getColorStateList(color));
        }
        // The TypedArray must be recycled after its last read and cannot be used once this has
        // run.
        a.recycle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            // With no listener set, the back icon hides the soft keyboard and finishes the
            // activity that holds this view; once a listener is set, that default is skipped
            // entirely.
            if(leftBtnClickListener == null) {
                Activity activity = GenseeUtils.getActivityFromView(v);
                if(activity != null) {
                    GenseeUtils.hideSoftInputmethod(activity);
                    activity.finish();
                }
            } else {
                leftBtnClickListener.onLeftBtnClick();
            }
        } else if (id == R.id.ivTitleRight || id == R.id.tvTitleRight) {
            if(rightBtnClickListener != null){
                rightBtnClickListener.onRightBtnClick();
            }
        }
    }

    public void setLeftBtnClickListener(LeftBtnClickListener listener){
        this.leftBtnClickListener = listener;
    }
    public void setRightBtnClickListener(RightBtnClickListener listener){
        this.rightBtnClickListener = listener;
    }

    public void setTitle(String s) {
        ((TextView)rootView.findViewById(R.id.tvTitle)).setText(s);
    }

    public interface LeftBtnClickListener{
        void onLeftBtnClick();
    }

    public interface RightBtnClickListener{
        void onRightBtnClick();
    }
}

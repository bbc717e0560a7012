/*
 * Base for a list header that the owner reveals by changing its visible height. Each constructor
 * inflates the layout chosen by getHeaderViewLayoutId into a zero-height container aligned to the
 * bottom, calls initView, and then reads the height limits from dimension resources. Subclasses
 * render the normal, ready and refreshing states in setState.
 */
package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;

public abstract class BaseXListViewHeader extends LinearLayout {
	protected Context context;

	public LinearLayout mContainer;


	public final static int STATE_NORMAL = 0;

	public final static int STATE_READY = 1;

	public final static int STATE_REFRESHING = 2;


	private int contentHeight;
	private int pullHeight;
	protected String sTime;
	public BaseXListViewHeader(Context context) {
		super(context);
		setContainer(context);
		this.context = context;
		getContentHeight();
	}

	private void getContentHeight(){
		contentHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height);
		pullHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height_pull);
	}
	
	public BaseXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContainer(context);
		this.context = context;
		getContentHeight();
	}
	
	private void setContainer(Context context){
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		// Runs inside the super constructor path, before subclass fields are initialised, so an
		// override must not depend on them.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(getHeaderViewLayoutId(), null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		// initView gets the context as a parameter because it runs before the context field and
		// height limits are assigned.
		initView(context);
	}
	
	public int getHeaderViewLayoutId(){
		return R.layout.gl_xlistview_header;
	}
	
	public abstract void initView(Context context);
	
	public abstract void setState(int state);
	
	public void setTime(String sTime){
	}
	
	/**
	 * Clamps to 0..contentHeight; with a 60px content height, 80 becomes 60 and -5 becomes 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		if(height>contentHeight){
			height = contentHeight;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Reports the laid-out height, which can lag a just-set value until the next layout pass.
		return mContainer.getHeight();
	}
	
}

/*
 * Shows a recording's document pages and its floating control bar. initComp builds a
 * VodDocVdBarHolder on the right-side layout, and the float-button methods forward to it.
 * Full-screen requests and float-title events are reported to the inherited IVDClickListener with
 * the value 2. The no-document tip is hidden once the player reports a page size. initComp must
 * run before the forwarding methods, because it assigns mVodDocVdBarHolder and docViewGx.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.vdbar.vod.VodDocVdBarHolder;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

/**
 * 点播文档
 */
public class VodDocHolder extends AbstractDocHolder implements
		VodDocVdBarHolder.OnVodVdBarListener, VodPlayerImp.OnVodDocListener {

	private VodDocVdBarHolder mVodDocVdBarHolder;
	private View rlNoDocTip;

	public VodDocHolder(View contentView, Object object) {
		super(contentView, object);
	}

	@Override
	public void continueShowBtn() {
		mVodDocVdBarHolder.continueShowBtn();
	}

	@Override
	public void delayDismissFloatBtns() {
		mVodDocVdBarHolder.delayDismissFloatBtns();
	}

	@Override
	public void dismissOwnBtn() {
		mVodDocVdBarHolder.dismissOwnBtn();
	}

	@Override
	public void dismisssFloatBtns() {
		mVodDocVdBarHolder.dismisssFloatBtns();
	}

	/**
	 * Requires the holder's context to be a VodActivity; any other host fails the cast.
	 */
	@Override
	public void dismissVideoFloatButtons() {
		((VodActivity)getContext()).dismissVideoFloatButtons();
	}

	@Override
	protected void initComp(Object object) {
		super.initComp(object);
		// docViewGx is not declared here, so it comes from a superclass and is shared with it.
		docViewGx = (GSDocViewGx) findViewById(R.id.docView);
		mVodDocVdBarHolder = new VodDocVdBarHolder(findViewById(R.id.rightRl),
				null);
		mVodDocVdBarHolder.setOnVodVdBarListener(this);
		rlNoDocTip = findViewById(R.id.relDef);
	}

	@Override
	protected void initData(Object object) {

	}

	@Override
	public void onShowFloatTitle(int titleHeight) {
		// Reads the listener once, so the null check and the call use the same reference.
		IVDClickListener listener = this.listener;
		if (listener != null) {
			listener.onFloatBtnShow(2, titleHeight);
		}
	}

	@Override
	public boolean onSingleClicked(IGSDocView docView) {
		// Float buttons are shown before the superclass handles the click, and its result is
		// returned unchanged.
		mVodDocVdBarHolder.showFloatBtns();
		return super.onSingleClicked(docView);
	}

	@Override
	public void onSwitchToFullScreen() {
		IVDClickListener listener = this.listener;
		if (listener != null) {
			listener.onSwitchToFull(2);
		}
	}

	@Override
	public void onVodDocPageSize(int width, int weight, int pageIndex) {
		post(new Runnable() {

			@Override
			public void run() {
				// The tip is hidden on the first reported page and never shown again here.
				rlNoDocTip.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void show(boolean showSwitch) {
		// The document view's visibility is set before the superclass updates the rest of the
		// panel.
		docViewGx.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
		super.show(showSwitch);
	}

	@Override
	public void showFullScreen() {
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Portrait fits the page to width, aligned to the top, while landscape fits it to height,
		// aligned to the left. Both mark the full-screen toggle selected and hide it.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitDocFullScreen();
		} else {
			showLandScapeDocFullScreen();
		}
	}

	@Override
	public void showLandScapeDocFullScreen() {
		docViewGx.showAdaptViewHeightAlignLeft();
		mVodDocVdBarHolder.setImageFullScreenSelect(true);
		mVodDocVdBarHolder.setImageFullScreenVisibility(false);
	}

	@Override
	public void showNormalScreen() {

	}

	@Override
	public void showPortraitDocFullScreen() {
		docViewGx.showAdaptViewWidthAlignTop();
		mVodDocVdBarHolder.setImageFullScreenSelect(true);
		mVodDocVdBarHolder.setImageFullScreenVisibility(false);
	}

	@Override
	public void showPortraitDocNorScreen() {
		// The opposite of the full-screen states: the page still fits to width, but the toggle is
		// unselected and visible again.
		docViewGx.showAdaptViewWidthAlignTop();
		mVodDocVdBarHolder.setImageFullScreenSelect(false);
		mVodDocVdBarHolder.setImageFullScreenVisibility(true);
	}

}

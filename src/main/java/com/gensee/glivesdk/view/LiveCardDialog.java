/*
 * Shows a full-screen dialog with three share cards in a horizontal gallery, and lets the user
 * save the selected card as an image or pass it to a share callback. The gallery's selection
 * listener writes the card position into selectedId, which clipSelectCardImage reads to render
 * that card's view into a bitmap. Saving writes that bitmap to public pictures, while each share
 * button writes it to a share path and passes the path, with the hosting activity, to the
 * application's share callback.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.QRCodeUtil;
import com.gensee.glivesdk.view.gallery.GalleryLayoutManager;
import com.gensee.glivesdk.view.gallery.ScaleTransformer;

public class LiveCardDialog extends Dialog {

	private RecyclerView rvLiveCard;
	private ViewPager vpLiveCard;
	/**
	 * Starts at 1, the middle of the three cards, and the gallery's selection listener keeps it
	 * updated afterwards.
	 */
	private int selectedId = 1;

	public LiveCardDialog(Context context) {
		super(context, R.style.gl_dialog);
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gl_dialog_live_card, null);
		setContentView(rootView);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);

		setCanceledOnTouchOutside(true);
		// An empty BitmapDrawable replaces the window's default background.
		window.setBackgroundDrawable(new BitmapDrawable());


		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		rvLiveCard = findViewById(R.id.rvLiveCard);
		// 0: horizontal orientation
		GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
		layoutManager.attach(rvLiveCard, 1);
		layoutManager.setItemTransformer(new ScaleTransformer());
		layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
			@Override
			public void onItemSelected(RecyclerView recyclerView, View item, int position) {
				selectedId = position;
			}
		});

		// The adapter always supplies three cards, so selectedId stays within positions 0 to 2.
		rvLiveCard.setAdapter(new LiveCardAdapter());



		findViewById(R.id.ivCardSavePic).setOnClickListener(v -> {
			// Repeated taps that arrive too close together are ignored, so the image is not saved
			// twice.
			if (FastClickUtil.isFastClick()) return;
			// The toast appears only when the save returns a non-empty result.
			if(!TextUtils.isEmpty(GenseeUtils.saveToPublicPictures(getContext(), clipSelectCardImage()))){
				GenseeToast.showToast(context, R.string.gl_save_to_public_picture_success);
			}
		});
		findViewById(R.id.ivCardShareWx).setOnClickListener(v -> {
			// Each share button does nothing when the application has no share callback, and each
			// one saves a new bitmap before the call.
			if(GLiveApplication.getShareCallback() != null){
				GLiveApplication.getShareCallback().onShareWXImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
			}
		});
		findViewById(R.id.ivCardShareQuan).setOnClickListener(v -> {
			if(GLiveApplication.getShareCallback() != null){
				GLiveApplication.getShareCallback().onShareWXFriendImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
			}
		});
		findViewById(R.id.ivCardShareQQ).setOnClickListener(v -> {

			if(GLiveApplication.getShareCallback() != null){
				GLiveApplication.getShareCallback().onShareQQImage(GenseeUtils.getActivityFromView(rvLiveCard), getClipCardImagePath());
			}
		});
		findViewById(R.id.ivCardShareWB).setOnClickListener(v -> {
			if(GLiveApplication.getShareCallback() != null){
				// The Weibo share passes null as its second argument, where the other shares pass
				// only the activity and the path.
				GLiveApplication.getShareCallback().onShareSinaWeiboImage(GenseeUtils.getActivityFromView(rvLiveCard), null, getClipCardImagePath());
			}
		});
		findViewById(R.id.ivCardClose).setOnClickListener(v -> {
			dismiss();
		});
	}

	private Bitmap clipSelectCardImage(){
		// Relies on the selected card's view being laid out, because findViewByPosition returns
		// null for a position without a child view.
		View view = rvLiveCard.getLayoutManager().findViewByPosition(selectedId);
		// Renders the card at its current on-screen size into an RGB_565 bitmap, which has no
		// alpha channel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}


	private String getClipCardImagePath() {
		// 默认存储于sd卡上
		String sharePath = GenseeUtils.getShareImgPath(getContext());
		// Returns an empty string in place of the path when the bitmap cannot be written, so the
		// share callback receives "" on failure.
		if (!GenseeUtils.saveToSDCard(clipSelectCardImage(), sharePath)) {
			sharePath = "";
		}
		return sharePath;
	}


	private class LiveCardAdapter extends RecyclerView.Adapter<CardVH>{

		@Override
		public int getItemCount() {
			return 3;
		}

		/**
		 * Maps positions 0, 1 and 2 to view types 1, 2 and 3, so each card uses its own layout,
		 * and any other position falls back to type 1.
		 */
		@Override
		public int getItemViewType(int position) {
			if(position == 0){
				return 1;
			} else if(position == 1){
				return 2;
			} else if (position == 2) {
				return 3;
			}
			return 1;
		}

		@Override
		public void onBindViewHolder(CardVH holder, int position) {
			// Every card shows the same title, presenter, QR code, app icon and app name and
			// differs only in layout.
			holder.tvTitle.setText(GenseeUtils.getTitle());
			holder.tvPresenter.setText(GenseeUtils.getPresenterName());
			// The QR code is sized to the image view's measured width at the moment it is bound.
			holder.ivQRCode.setImageBitmap(QRCodeUtil.encodeAsBitmap(GenseeUtils.getUrl(), holder.ivQRCode.getMeasuredWidth()));
			holder.ivAppIcon.setImageDrawable(GenseeUtils.getAppIcon(getContext()));
			holder.tvAppName.setText(GenseeUtils.getAppName(getContext()));
		}

		@Override
		public CardVH onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			if(viewType == 1){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ1, parent, false);
			} else if (viewType == 2){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ2, parent, false);
			} else if (viewType == 3) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ3, parent, false);
			}

			return new CardVH(view);
		}
	}

	private class CardVH extends RecyclerView.ViewHolder{
		private TextView tvTitle;
		private TextView tvAppName;
		private TextView tvPresenter;
		private ImageView ivAppIcon;
		private ImageView ivQRCode;

		public CardVH(View itemView) {
			super(itemView);
			tvTitle = itemView.findViewById(R.id.tvLiveTitle);
			tvPresenter = itemView.findViewById(R.id.tvPresenter);
			ivQRCode = itemView.findViewById(R.id.ivQRCode);
			ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
			tvAppName = itemView.findViewById(R.id.tvAppName);
		}
	}
}

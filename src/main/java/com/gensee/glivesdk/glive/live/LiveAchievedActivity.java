/*
 * Shows the screen that summarises a finished broadcast, with the user name, room title, attendee
 * text and a duration string taken from the intent extra "live_started_time".
 * GSRoomManager.isShowShare decides whether the share rows and the share tip appear. On open, any
 * old share image is deleted. A share click captures the window into a bitmap scaled to 640 px
 * wide, saves it to the share-image path and passes that path to the application's
 * GSShareCallback. A close click may notify the live callback and delete the image, then finishes
 * the activity.
 */
package com.gensee.glivesdk.glive.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

import java.io.File;

public class LiveAchievedActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_user_name;
	private TextView tv_room_title;
	private TextView tv_attended_users;
	private TextView tv_duration;
	private View ly_share_images;
	private View rlSharTip;
	private View ly_achieve_lower_part;
	private View ly_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_activity_live_achieved_layout);
		tv_user_name = (TextView) this.findViewById(R.id.tv_user_name);
		tv_room_title = (TextView) this.findViewById(R.id.tv_room_title);
		tv_attended_users = (TextView) this.findViewById(R.id.tv_attended_users);
		tv_duration = (TextView) this.findViewById(R.id.tv_duration);

		this.findViewById(R.id.iv_archive_share_wx).setOnClickListener(this);
		this.findViewById(R.id.iv_archive_share_sina).setOnClickListener(this);
		this.findViewById(R.id.iv_archive_share_friend).setOnClickListener(this);
		this.findViewById(R.id.iv_archive_share_qq).setOnClickListener(this);
		this.findViewById(R.id.tv_archive_close).setOnClickListener(this);

		ly_achieve_lower_part =  this.findViewById(R.id.ly_achieve_lower_part);
		rlSharTip = this.findViewById(R.id.share_tip_ly);

		ly_share = this.findViewById(R.id.ly_share);
		ly_share_images = this.findViewById(R.id.ly_share_images);
		initData();
	}

	/**
	 * 清除分享截屏
	 */
	private void clearScreenShot(){
		// The method returns early when the path is null or empty, so it needs no storage path to
		// be configured.
		String shotPath = GenseeUtils.getShareImgPath(this);
		if(shotPath == null || "".equals(shotPath)){
			return;
		}
		File file = new File(shotPath);
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * 获取分享图片
	 */
	private String getScreenShot() {
		// Any earlier image is deleted before capturing, so a failed save leaves no older image at
		// this path.
		String shotPath = GenseeUtils.getShareImgPath(this);
		File file = new File(shotPath);
		if (file.exists()) {
			file.delete();
		}
		// The button area is hidden and the tip is shown before the capture, so the shared image
		// carries the tip instead of the buttons. The tip is left visible afterwards.
		ly_achieve_lower_part.setVisibility(View.GONE);
		rlSharTip.setVisibility(View.VISIBLE);
		Bitmap shareBmp = takeScreenshot(this);
		// The lower part comes back after the capture. On failure null is returned, and the
		// callers then skip the share callback.
		ly_achieve_lower_part.setVisibility(View.VISIBLE);
		if (GenseeUtils.saveToSDCard(shareBmp, shotPath)) {
			return shotPath;
		}
		return null;
	}

	/**
	 * 初始化视图数据
	 */
	private void initData(){
		// The same flag drives all three views, so the share rows and the tip are either all shown
		// or all hidden.
		if(GSRoomManager.isShowShare){
			ly_share.setVisibility(View.VISIBLE);
			ly_share_images.setVisibility(View.VISIBLE);
			rlSharTip.setVisibility(View.VISIBLE);
		}else{
			ly_share.setVisibility(View.GONE);
			ly_share_images.setVisibility(View.GONE);
			rlSharTip.setVisibility(View.GONE);
		}
		String start_latency = getIntent().getStringExtra("live_started_time");

		// If the SDK has no self user yet, the name view keeps its layout text.
		if(RTLive.getIns().getSelf()!=null){
			tv_user_name.setText(GenseeUtils.formatUserNameLength(RTLive.getIns().getSelf().getName()));
		}
		tv_room_title.setText(GenseeUtils.formatTitleLength(RTLive.getIns().getRoomTitle()));
		tv_attended_users.setText(RTLive.getIns().getAttendees());
		tv_duration.setText(start_latency);
		// This removes a share image left over from an earlier session.
		clearScreenShot();
	}



	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The callback is read on each click. When it is null, no screenshot is taken and the
		// click only logs.
		GSShareCallback shareCallback = GLiveApplication.getShareCallback();
		if (id == R.id.iv_archive_share_wx) {
			GenseeLog.i(TAG,"iv_archive_share_wx onclick");
			if (shareCallback!=null){
				String shotPath = getScreenShot();
				if (shotPath != null){
					shareCallback.onShareWXImage(this,shotPath);
				}
			}
		} else if (id == R.id.iv_archive_share_sina) {
			GenseeLog.i(TAG,"iv_archive_share_sina onclick");
			if (shareCallback!=null){
				String shotPath = getScreenShot();
				if (shotPath != null){
					shareCallback.onShareSinaWeiboImage(this,new Handler(),shotPath);
				}
			}
		} else if (id == R.id.iv_archive_share_friend) {
			GenseeLog.i(TAG,"iv_archive_share_friend onclick");
			if (shareCallback!=null){
				String shotPath = getScreenShot();
				if (shotPath != null){
					shareCallback.onShareWXFriendImage(this,shotPath);
				}
			}
		} else if (id == R.id.iv_archive_share_qq) {
			GenseeLog.i(TAG,"iv_archive_share_qq onclick");
			if (shareCallback!=null){
				String shotPath = getScreenShot();
				if (shotPath != null){
					shareCallback.onShareQQImage(this,shotPath);
				}
			}
		} else if (id == R.id.tv_archive_close) {
			GenseeLog.i(TAG,"tv_archive_close onclick");
			// The live callback's onExit call and the image cleanup run only when
			// GSRoomManager.isFromLiveList is false. The activity finishes in both cases.
			if(!GSRoomManager.isFromLiveList){
				if(GLiveApplication.getLiveCallback()!=null){
					GLiveApplication.getLiveCallback().onExit(this);
				}
				clearScreenShot();
			}
			finish();
		}
	}

	/**
	 * This renders the decor view's drawing cache, crops off the rows above the visible frame's
	 * top (the status bar) and scales the result.
	 */
	public Bitmap takeScreenshot(Activity activity) {
		// 获取windows中最顶层的view
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();
		// 获取状态栏高度
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeights = rect.top;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// 获取屏幕宽和高
		int widths = display.getWidth();
		int heights = display.getHeight();
		// 允许当前窗口保存缓存信息
		view.setDrawingCacheEnabled(true);
		// The width is scaled to a fixed 640 px and the same factor is applied to the height. For
		// example, a 1080×1920 display with a 72 px status bar gives scale ≈ 0.593, so the
		// 1080×1848 crop becomes about 640×1095.
		float scale = (float) 640 /(float)widths;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// 去掉状态栏
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
				statusBarHeights, widths, heights - statusBarHeights, matrix,
				true);
		// The cache is released once the bitmap has been created from it.
		view.destroyDrawingCache();
		return bmp;
	}

}

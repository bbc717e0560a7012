/*
 * Static helpers for an Android live-room client, grouped around soft-keyboard control, diagnostic
 * log upload, screen and device measurement, text and time formatting, file and bitmap storage,
 * and camera preview sizing. The log upload path is the one multi-step flow: a worker thread calls
 * preSendLog, builds a description with getLogDesc, sends the report, then calls endSendLog. For
 * manual uploads, preSendLog and endSendLog post to the UI thread to show a progress dialog and a
 * result toast, so the context must then be a BaseActivity. Preferences are read from two stores,
 * RTSharedPref and GLiveSharePreferences, and autoSendCrashLog copies the keys between them. Other
 * methods are independent and only read platform state or their arguments.
 */
package com.gensee.glivesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.gensee.chat.gif.SpanResource;
import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.net.AbsHandler;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResourceEx;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法类
 */
@SuppressLint("DefaultLocale")
public class GenseeUtils {

	/**
	 * Log tag passed to GenseeLog by getDefaultOrientation; other methods here pass the same text
	 * as a literal.
	 */
	private static final String TAG = "GenseeUtils";

	private static int sDecorViewDelta;

	/**
	 * 根据系统版本获取文件的Uri，7.0及以上使用FileProvider
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static Uri getUriFromFile(final Context context, final File file) {
		// Below API 24 a plain file Uri is returned; from 24 on a content Uri is built, which
		// needs a FileProvider declared with the authority "<package>.fileprovider" and a path
		// entry covering the file, otherwise getUriForFile throws IllegalArgumentException.
		if (Build.VERSION.SDK_INT < 24) {
			return Uri.fromFile(file);
		} else {
			// The application context's package name is used so the authority is the same whatever
			// wrapper context the caller passes.
			String packageName = context.getApplicationContext().getPackageName();
			String authority = packageName + ".fileprovider";
			return FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
		}
    }

	/**
	 * 获得窗口的可视尺寸，去激活状态栏
	 * 
	 * @param view
	 * @return
	 */
	public static int getWindowVisibleHeight(View view) {
		// The frame excludes system decorations and any open soft keyboard, so the returned height
		// shrinks while the keyboard is up; comparing it over time reveals keyboard changes.
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}

	/**
	 * 显示键盘
	 * 
	 * @param view
	 * @param flags
	 */
	public static void showSoftInput(final View view, final int flags) {
		// The view must sit in an Activity-backed context, because the Activity found here is
		// dereferenced directly to reach the input method service.
		Activity context = getActivityFromView(view);
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		// Focus is taken before asking for the keyboard because the input method only attaches to
		// the view that holds input focus.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		// The Handler binds to the calling thread's Looper, so this must run on a Looper thread;
		// if the input method reports it stayed or became hidden, the receiver flips visibility
		// with toggleSoftInput as a fallback.
		imm.showSoftInput(view, flags, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
					toggleSoftInput(imm);
				}
			}
		});
		// A forced show via toggle is also issued at once, without waiting for the receiver's
		// result.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	/**
	 * 切换键盘显示状态
	 * 
	 * @param mInputMgr
	 */
	public static void toggleSoftInput(final InputMethodManager mInputMgr) {
		if (mInputMgr == null) {
			return;
		}
		// Zero flags make this a plain flip: a hidden keyboard is shown and a visible one is
		// hidden.
		mInputMgr.toggleSoftInput(0, 0);
	}

	/**
	 * 手动隐藏键盘
	 * 
	 * @param view
	 * @param receiver
	 */
	public static void hideSoftInputmethod(final View view, final ResultReceiver receiver) {
		// The view must belong to an Activity context, as the lookup result is used without a
		// check.
		Activity context = getActivityFromView(view);
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS the platform keeps a keyboard that was shown with SHOW_FORCED, as
		// showSoftInput does; the receiver, which may be null, gets the input method's outcome.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, receiver);
	}

	/**
	 * Chat resources are loaded at most once: only while SpanResource has no brow map yet, and
	 * with the application context so no Activity is kept.
	 */
	public static void initChatResource(Context context) {
		if (SpanResource.getBrowMap(context) == null) {
			ChatResourceEx.initChatResource(context.getApplicationContext());
		}

	}

	/**
	 * 获取view所在的context
	 * 
	 * @param view
	 * @return
	 */
	public static Activity getActivityFromView(View view) {
		// View contexts are often wrappers around the Activity, so the chain of base contexts is
		// walked until an Activity appears; once it reaches a context that is not a
		// ContextWrapper, null is returned.
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * 返回当前程序版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(final Context context) {
		// Fallback text kept when the package lookup throws; any Throwable is caught and only
		// printed.
		String versionName = "2.x";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packinfo.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Looks up this package's ApplicationInfo and returns its icon; the static synchronized
	 * modifier makes concurrent callers run one at a time.
	 */
	public static synchronized Drawable getAppIcon(final Context context) {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageManager.getApplicationIcon(applicationInfo);
	}

	/**
	 * 返回当前程序名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(final Context context) {
		// A null context yields an empty string; otherwise the label is loaded through the
		// PackageManager, and the local named versionName actually holds that label.
		if (context == null) {
			return "";
		}
		String versionName;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		versionName = applicationInfo.loadLabel(packageManager).toString();
		return versionName;
	}

	/**
	 * 【拼接app名称 +版本】
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppNameAndVersion(final Context context) {

		// Label and version are joined with no separator, e.g. label "Demo" and version "3.1" give
		// "Demo3.1"; a null context gives the fixed literal.
		return null != context ? getAppName(context) + GenseeUtils.getVersionName(context) : "GLive2.x";
	}

	/**
	 * 无弹框发送日志
	 * 
	 * @param context
	 * @param isAuto
	 */
	public static void directSendLog(final Context context, final boolean isAuto) {
		// The flush runs on the calling thread before the worker starts, so it is ordered before
		// reportDiagonse packages the log.
		GenseeLog.flush();
		// The upload runs on a new thread; preSendLog and endSendLog post back to the UI thread
		// themselves, so for a manual upload context must be a running BaseActivity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				preSendLog(context, isAuto);
				String desc = getLogDesc(context, isAuto);
				String result = null;
				if (desc != null) {
					// The last argument is the inverse of isAuto, so it is true only for
					// user-triggered uploads.
					result = GenseeLog.reportDiagonse(context, desc, ServiceType.WEBCAST, !isAuto);
				}
				endSendLog(context, isAuto, result);
			}
		}).start();
	}

	/**
	 * 自己手动触发,弹框发送日志
	 * 
	 * @param context
	 */
	public static void selfSendLog(final Context context) {
		// Current room identity is read from RTSharedPref; a site id of 0 or less is sent as an
		// empty string, e.g. 1234 becomes "1234" and 0 becomes "".
		int siteId = RTSharedPref.getIns().getInt("site.id", 0);
		String classId = RTSharedPref.getIns().getString("training.class.id", "");
		String userId = RTSharedPref.getIns().getString("training.user.my.id", "");
		String userName = RTSharedPref.getIns().getString("training.user.my.name", "");
		// isAuto is false here, so a progress dialog and a result toast follow and context must be
		// a BaseActivity.
		sendLog(context, false, siteId > 0 ? "" + siteId : "", classId, userId, userName);
	}

	/**
	 * 存在崩溃日志时自动发送，并缓存当前的站点和用户信息
	 * 
	 * @param context
	 */
	public static void autoSendCrashLog(final Context context) {
		// Nothing happens unless a crash stack file exists; the identity sent is read from
		// GLiveSharePreferences before the block below overwrites it with the current RTSharedPref
		// values, so the values cached earlier are used and the cache is refreshed for the next
		// crash.
		if (GenseeLog.containsStackFile()) {
			int siteId = GLiveSharePreferences.getIns().getInt("site.id", 0);
			String classId = GLiveSharePreferences.getIns().getString("training.class.id", "");
			String userId = GLiveSharePreferences.getIns().getString("training.user.my.id", "");
			String userName = GLiveSharePreferences.getIns().getString("training.user.my.name", "");
			sendLog(context, true, siteId > 0 ? "" + siteId : "", classId, userId, userName);

			GLiveSharePreferences.getIns().putInt("site.id", RTSharedPref.getIns().getInt("site.id", 0));
			GLiveSharePreferences.getIns().putString("training.class.id",
					RTSharedPref.getIns().getString("training.class.id", ""));
			GLiveSharePreferences.getIns().putString("training.user.my.id",
					RTSharedPref.getIns().getString("training.user.my.id", ""));
			GLiveSharePreferences.getIns().putString("training.user.my.name",
					RTSharedPref.getIns().getString("training.user.my.name", ""));
		}
	}

	/**
	 * Three texts are possible: auto upload with a zipped stack file, auto upload without one, and
	 * user upload, e.g. "Android Demo3.1 upload by user".
	 */
	private static String getLogDesc(final Context context, final boolean isAuto) {
		String appNameAndVersion = getAppNameAndVersion(context);
		if (isAuto) {
			return GenseeLog.containsZipStackFile() ? String.format("Android %s stack log auto upload", appNameAndVersion)
					: String.format("Android %s auto upload", appNameAndVersion);
		} else {
			return String.format("Android %s upload by user", appNameAndVersion);
		}
	}

	/**
	 * 给上传日志的动作用于 设置进度条
	 * 
	 * @param context
	 * @param isAuto
	 */
	private static void preSendLog(final Context context, final boolean isAuto) {
		// Automatic uploads stay silent; manual ones cast context to Activity and BaseActivity, so
		// any other context type throws ClassCastException.
		if (isAuto) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((BaseActivity) context).showProgressDialog(com.gensee.glivesdk.glivesdk.R.string.gl_diagnosis_ing);
			}
		});
	}

	private static void endSendLog(final Context context, final boolean isAuto, final String result) {
		if (isAuto) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((BaseActivity) context).dismissProgressDialog();
				// The "REPORT_NO_FILE" answer gets its own padded warning toast and returns early,
				// before the generic success test.
				if (null != result && result.equals("REPORT_NO_FILE")) {
					GenseeToast.showToast(context,
							"    " + context.getString(com.gensee.glivesdk.glivesdk.R.string.gl_diagnosis_fail_nofile) + "    ", true,
							com.gensee.glivesdk.glivesdk.R.drawable.warming_bg, com.gensee.glivesdk.glivesdk.R.drawable.diagnose_failure);
					return;
				}
				// Success means the answer contains "<result>ok</result>" or ".zip"; a null answer
				// counts as failure, choosing gl_diagnosis_fail with the failure icon.
				boolean ret = null != result && (result.contains("<result>ok</result>") || result.contains(".zip"));
				GenseeToast.showToast(context, context.getString(ret ? com.gensee.glivesdk.glivesdk.R.string.gl_diagnosis_end : com.gensee.glivesdk.glivesdk.R.string.gl_diagnosis_fail), true,
						com.gensee.glivesdk.glivesdk.R.drawable.warming_bg, ret ? com.gensee.glivesdk.glivesdk.R.drawable.diagnose_ok : com.gensee.glivesdk.glivesdk.R.drawable.diagnose_failure);
			}
		});
	}

	/**
	 * Same worker flow as directSendLog, but the report goes through RTRoom and no log flush is
	 * done first.
	 */
	public static void sendLog(final Context context, final boolean isAuto, final String siteId, final String classId, final String userId, final String userName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				preSendLog(context, isAuto);
				String desc = getLogDesc(context, isAuto);
				String result = null;
				if (desc != null) {
					result = RTRoom.getIns().reportDiagonse(desc, isAuto, !isAuto);
				}
				endSendLog(context, isAuto, result);
			}
		}).start();
	}

	/**
	 * 设置listview高度，当前面有scrollview,和listview在同一个布局的时候，用这个方法可以展开listview,有效解决scrollview和listview的滑动冲突
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int showListSize) {
		// The ListView must already have layout params, i.e. be inflated into or added to a
		// parent, since they are changed and set back at the end.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each of the first showListSize items is inflated fresh, with a null convertView, and
		// measured unconstrained, so its natural height is added.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount() && i < showListSize; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int dividerHeight = listView.getDividerHeight();
		// Dividers sit only between shown items, e.g. 5 items, showListSize 3, item height 40 and
		// divider 2 give 120 + 2 × 2 = 124.
		int lastIndex = listAdapter.getCount() > showListSize ? showListSize : listAdapter.getCount();
		params.height = totalHeight + (dividerHeight * (lastIndex - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Sends the url as plain text through a chooser whose heading is title.
	 */
	public static void share(final Activity activity, final String url, final String title) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.setType("text/plain");
		activity.startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Copies the trimmed share url; getUrl can yield null only when the stored share address
	 * itself is null, and then nothing is copied.
	 */
	public static void shareCopy(final Context context) {
		String url = getUrl();
		if (null == url) {
			return;
		}
		final int sdk = Build.VERSION.SDK_INT;
		Object clipboardMgr = context.getSystemService(Context.CLIPBOARD_SERVICE);
		// SDK 11 and below use the old text ClipboardManager; newer versions set a ClipData with
		// no label as the primary clip.
		if (sdk <= 11) {
			((ClipboardManager) clipboardMgr).setText(url.trim());
		} else {
			((android.content.ClipboardManager) clipboardMgr).setPrimaryClip(ClipData.newPlainText(null, url.trim()));
		}
	}

	/**
	 * 获取屏幕长边的十分之三，并向上取整为16的倍数
	 * 
	 * @param context
	 * @return
	 */
	public static int getWidth3to10Rate(Context context) {
		// Context must be an Activity; e.g. a 2340 px long side gives (int)(2340 × 0.3) = 702, and
		// 702 % 16 = 14, so 2 is added for 704, while 1920 gives 576, already a multiple.
		DisplayMetrics dm = new DisplayMetrics();
		// getWindowManager
		Activity context1 = (Activity) context;
		context1.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = Math.max(dm.widthPixels, dm.heightPixels);
		int height = (int) (width * 0.3);
		/*
		 * 宽度和高度都必须为16的整数倍
		 */
		int x = height % 16;
		if (x > 0) {
			height = height + (16 - x);
		}
		return height;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param context
	 */
	public static void hideSoftInputmethod(Context context) {
		// Only acts when some view in the Activity has focus; that view's window token identifies
		// the keyboard session to hide.
		Activity activity = (Activity) context;
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回分享地址
	 * 
	 * @return
	 */
	public static String getUrl() {
		// The share address wins unless it is exactly the empty string; only then is the web
		// player preview url used, which itself defaults to "".
		String url = GLiveSharePreferences.getIns().getShareAddr();
		if ("".equals(url)) {
			url = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", "");
		}
		return url;
	}

	/**
	 * 返回标题
	 * 
	 * @return
	 */
	public static String getTitle() {
		// Reverse priority to getUrl: the class name from RTSharedPref comes first, and the
		// subject is used only when that name is empty.
		String title = RTSharedPref.getIns().getString("training.class.name", "");
		if ("".equals(title)) {
			title = GLiveSharePreferences.getIns().getSubject();
		}
		return title;
	}

	/**
	 * 全屏判断
	 */
	public static void full(final Context context, boolean enable) {
		// Enabling ORs FLAG_FULLSCREEN into the window attributes and then adds
		// FLAG_FORCE_NOT_FULLSCREEN; disabling clears both, so the two flags are always set or
		// cleared together.
		Activity activity = ((Activity) context);
		if (enable) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(lp);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attr);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * Same steps as the Context overload, but takes the Activity directly with the arguments in
	 * the other order.
	 */
	public static void full(boolean enable, Activity activity) {
		if (enable) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(lp);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attr);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * 横竖屏
	 */
	public static boolean isLandscape(final Context context) {
		// Reads the configuration at call time, so the answer follows the current rotation, not
		// the manifest setting.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getVideoCaptureOrientation(final int orientation) {
		// Returns one of three codes unchanged: 10 in portrait with the uncrop preference on, 1 in
		// portrait otherwise, and 2 for any other orientation.
		int captureOrientation = 2;
		boolean self = GLiveSharePreferences.getIns().getBoolean("orientation.portrait.uncrop");
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			captureOrientation = self ? 10 : 1;
		}
		return captureOrientation;
	}

	public static boolean isNetEnable(final Context context) {
		return AbsHandler.isNetConneced(context);
	}

	public static boolean is4G(final Context context) {
		return false;
	}

	/**
	 * dp转px
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static int dp2px(final Context context, float value) {
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
		// gives 27.5 + 0.5 = 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	/**
	 * px转dp
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static int px2dp(final Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 100 px at density 3.0 gives 33.33 + 0.5, truncated to 33.
		return (int) (value / scale + 0.5f);
	}

	private static boolean isPadByGoogle(Context context) {
		// The masked size bits increase from small to xlarge, so ">= LARGE" accepts both large and
		// xlarge screens.
		boolean bIsAbleSize = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		if (true == bIsAbleSize) {
			
			return true;
		} else {

			return false;
		}
	}

	/**
	 * 是否是平板
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isPad(Context activity) {

		// When the layout size class is below large, the physical diagonal decides instead.
		if (isPadByGoogle(activity)) {
			GenseeLog.i("GenseeUtils", "isPadByGoogle return true");
			return true;
		}

		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// 屏幕宽度
		float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
		// 屏幕高度
		float screenHeight = displayMetrics.heightPixels / displayMetrics.ydpi;
		// Inches per side are pixels over dots per inch, e.g. 1080 × 1920 at 400 dpi gives 2.7 and
		// 4.8, a diagonal near 5.5, so the result is false.
		double screenInches = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
		GenseeLog.i("GenseeUtils", "isPad screenInches:" + screenInches);

		return (screenInches >= 7.0);// 简单粗爆的方法，如果屏幕宽度大于等于7.0英寸则返回true
	}

	/**
	 * Uses the same diagonal calculation with an 8.2 inch threshold and no layout size shortcut,
	 * then rejects devices whose Build.MODEL contains a fixed manufacturer substring,
	 * case-insensitively.
	 */
	public static boolean isPad82(Activity activity) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// 屏幕宽度
		float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
		// 屏幕高度
		float screenHeight = displayMetrics.heightPixels / displayMetrics.ydpi;
		double screenInches = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
		if (screenInches < 8.2) {
			return false;
		}

		String model = Build.MODEL;
		if (model != null && model.toLowerCase().contains("lenovo")) {
			return false;
		}
		return true;
	}

	/**
	 * Only logs; nothing is returned or stored. Width and height are swapped back for 90 and 270
	 * rotations to recover the natural orientation, e.g. 800 × 1280 at rotation 90 becomes 1280 ×
	 * 800 and is logged as landscape.
	 */
	public static void getDefaultOrientation(Activity activity) {
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		int width = 0;
		int height = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				GenseeLog.i(TAG, "Rotation is: 0 or 180");
				width = display.getWidth();
				height = display.getHeight();
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				GenseeLog.i(TAG, "Rotation is: 90 or 270");
				width = display.getHeight();
				height = display.getWidth();
				break;
		}
		GenseeLog.i(TAG, ((width > height) ? "Natural Orientation is landscape:" : "Natural Orientation is portrait:") + width + "x" + height);
	}

	public static String formatUserNameLength(String userName) {
		return formatText(userName, 12);
	}

	public static String formatTitleLength(String title) {
		return formatText(title, 10);
	}

	/**
	 * Each ideograph in U+4E00–U+9FA5 costs 2 units and any other char 1, within a budget of max ×
	 * 2; at the first char that overflows, the text is cut before it and "..." is appended. For
	 * max 2, "ab中文" costs 1, 2, 4, then 6, giving "ab中...". Empty text or max below 1 returns
	 * null, and text within budget comes back unchanged.
	 */
	public static String formatText(String text, int max) {
		if (TextUtils.isEmpty(text) || max < 1) {
			return null;
		}

		int count = 0;
		int maxLength = max * 2; // 最多显示max个汉字
		final String regex = "[\u4E00-\u9FA5]";
		Pattern pattern = Pattern.compile(regex);
		int len = text.length();
		for (int i = 0; i < len; i++) {
			String temp = text.substring(i, i + 1);
			if (pattern.matcher(temp).matches()) {
				count += 2;
			} else {
				count++;
			}
			if (count > maxLength) {
				text = text.substring(0, i) + "...";
				break;
			}
		}
		return text;
	}

	public static String filterNickName(String nickName) {
		// Counts plain chars: more than 12 keeps the first 12 plus "...", 15 in all; null passes
		// through.
		if (nickName != null && nickName.length() > 12) {
			nickName = nickName.substring(0, 12) + "...";
		}
		return nickName;
	}

	public static String filterMedalPraiseNickName(String nickName) {
		// Same rule as filterNickName with a 7-char limit.
		if (nickName != null && nickName.length() > 7) {
			nickName = nickName.substring(0, 7) + "...";
		}
		return nickName;
	}

	public static String getPresenterName() {
		// Returns the name of the first non-null user flagged as presenter, scanning in list
		// order, or "" if none is found.
		List<UserInfo> userInfos = UserManager.getIns().getUserList();
		UserInfo user;
		for (int i = 0; i < userInfos.size(); i++) {
			user = userInfos.get(i);
			if (user != null && user.isPresenter()) {
				return user.getName();
			}
		}
		return "";
	}

	public static int compareStr(final String usName1, final String usName2) {
		// Compares case-insensitively by lowercasing both; a null first argument always ranks
		// first, while the second argument must be non-null.
		if (usName1 == null) {
			return -1;
		}
		return usName1.toLowerCase().compareTo(usName2.toLowerCase());
	}

	/**
	 * Returns null when the asset cannot be opened; decodeStream also returns null for data it
	 * cannot decode.
	 */
	public static Bitmap getImageFromAssetsFile(final Context context, final String fileName) {
		Resources resources = context.getResources();
		AssetManager assetManager = resources.getAssets();
		Bitmap bitmap = null;
		try {
			InputStream inputStream = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Off-hook or ringing both count as in a call; only idle returns false.
	 */
	public static boolean isTelephonyCalling(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() ||
				TelephonyManager.CALL_STATE_RINGING == tm.getCallState()) {
			return true;
		}
		return false;
	}

	/**
	 * Writes only while external storage is mounted, and the parent directory must already exist;
	 * an existing file is overwritten. PNG is lossless, so the quality value 80 is ignored.
	 * Returns false when unmounted or when an IOException is caught.
	 */
	public static boolean saveToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		// 外部存储已挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
				fos.flush();
				fos.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public static String getShareImgPath(final Context context) {
		// Creates the shareData folder under the app's external files dir on demand; the file name
		// is fixed, so every call returns the same path and each save overwrites the last image.
		String sdcardPath = context.getExternalFilesDir(null) + File.separator + "shareData";
		File shareDir = new File(sdcardPath);
		if (!shareDir.exists()) {
			shareDir.mkdirs();
		}

		String imgPath = sdcardPath + File.separator + GENSEE_SHARE_IMG_NAME + ".png";
		GenseeLog.i("getShareImgPath imgPath:" + imgPath);
		return imgPath;
	}

	/**
	 * Base name, without extension, of the image path built by getShareImgPath.
	 */
	public static final String GENSEE_SHARE_IMG_NAME = "gensee_share_img";

	public static String checkStr(final String checkStr) {
		return checkStr == null ? "" : checkStr;
	}

	/**
	 * 获取sd卡的剩余空间 单位(M)
	 * 
	 * @return
	 */
	public static long getSDFreeSize() {
		// Fallback in MB returned when StatFs fails.
		long size = 500;
		try {
			// 取得sdcard文件路径
			File path = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(path.getPath());
			// 获取单个数据块的大小(Byte)
			long blockSize = statFs.getBlockSize();
			// 空闲的数据块的数量
			long freeBlocks = statFs.getAvailableBlocks();
			// 返回M大小值
			return freeBlocks * blockSize / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String checkEmoji(String string) {
		if (string == null)
			return "";

		// The first two ranges match surrogate pairs for U+1F000–U+1F7FF, the third covers BMP
		// symbols U+2600–U+27FF; the case flags have no effect on these ranges.
		final String regex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
		Pattern pattern = Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(string);
		while (matcher.find()) {
			// Every occurrence of each matched text is replaced, e.g. "hi☀" becomes "hi[Emoji]";
			// the matcher keeps scanning the original string, so the replacements do not disturb
			// the search.
			string = string.replace(matcher.group(), "[Emoji]");
		}
		return string;
	}

	public static int getStatusBarHeight(Activity activity) {
		int result = 20;
		// Reads the platform's own status_bar_height dimension; -1 is returned when that resource
		// id is not found.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		} else {
			result = -1;
		}
		return result;
	}

	public static boolean isRGG565(final int dataLen, int width, int height) {
		// Width and height are padded up to multiples of 16, then the length must equal 2 bytes
		// per pixel, e.g. 640 × 360 pads to 640 × 368 and matches only 471,040 bytes.
		int x = width % 16;
		if (x != 0) {
			width = (width + (16 - x));
		}

		int y = height % 16;
		if (y != 0) {
			height = (height + (16 - y));
		}

		return dataLen == (width * height * 2);
	}

	public static boolean isMainThread() {
		// A thread without a Looper gets null here and is reported as not main.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean checkPackagePermission(final Context context, final String permission) {
		// 0 is PackageManager.PERMISSION_GRANTED, so true means this package holds the permission.
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
	}

	public static List<File> queryFiles(final Context context) {
		// Collects files accepted by UploadFileFilter. The storage root and two app download
		// folders are listed without descending; a third app folder is scanned recursively. Above
		// SDK 19, the public Documents and Downloads folders are scanned recursively too. The
		// elapsed milliseconds are logged.
		long time = Calendar.getInstance().getTimeInMillis();
		List<File> files = new ArrayList<File>();
		UploadFileFilter uploadFileFilter = new UploadFileFilter();
		GenseeUtils.queryListFiles(files, Environment.getExternalStorageDirectory(), uploadFileFilter, false);
		GenseeUtils.queryListFiles(files, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQfile_recv/"),
				uploadFileFilter, false);
		GenseeUtils.queryListFiles(files, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg/Download/"),
				uploadFileFilter, false);
		GenseeUtils.queryListFiles(files, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BaiduNetdisk/"), uploadFileFilter,
				true);
		if (Build.VERSION.SDK_INT > 19) {
			GenseeUtils.queryListFiles(files, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), uploadFileFilter, true);
			GenseeUtils.queryListFiles(files, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uploadFileFilter, true);
		}
		GenseeLog.d("queryfiles timelong = " + (Calendar.getInstance().getTimeInMillis() - time));
		return files;
	}

	/**
	 * 获取目录下的文件，isRecuse为true时递归子目录
	 * 
	 * @param fileList
	 * @param itemfile
	 */

	private static void queryListFiles(List<File> fileList, File itemfile, UploadFileFilter uploadFileFilter, boolean isRecuse) {
		// listFiles gives null for a missing path, a non-directory or an I/O error, which is
		// skipped silently. The filter applies to directories as well, so a directory it rejects
		// is never descended.
		File files[] = itemfile.listFiles(uploadFileFilter);
		if (files == null) {
			return;
		}
		for (File currentFile : files) {
			if (currentFile.isDirectory()) {
				if (isRecuse) {
					queryListFiles(fileList, currentFile, uploadFileFilter, isRecuse);
				}
			} else {
				fileList.add(currentFile);
			}
		}
	}

	/**
	 * 保存图片到系统相册
	 * 
	 * @param bitmap
	 * @return
	 */

	public static String saveToPublicPictures(Context context, Bitmap bitmap) {
		String path = "";
		if (bitmap == null) {
			return path;
		}
		// The name comes from the local time with hyphens in place of colons and is used as both
		// title and description; insertImage returns the new content Uri as text, or null when the
		// insert fails.
		String fileName = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) + ".png";
		path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, fileName);
		return path;
	}

	/**
	 * 秒数格式化为 时:分:秒
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeHHMMSS(int time) {
		// Hours do not wrap at 24, e.g. 3725 gives "01:02:05" and 90000 gives "25:00:00"; the
		// fixed locale keeps the digits ASCII.
		return String.format(Locale.CHINESE, "%02d:%02d:%02d", (time / 3600), (time / 60 % 60), (time % 60));
	}

	/**
	 * 时间戳转时间
	 * 
	 * @param lSysTime
	 * @param fm
	 * @param timeZone
	 * @return
	 */
	public static String timeStamp2Date(long lSysTime, String fm, String timeZone) {
		// The default pattern applies when fm is null or empty; a null timeZone keeps the device
		// default, and an unknown zone id falls back to GMT in TimeZone.getTimeZone.
		String formatter = "yyyy-MM-dd HH:mm:ss";
		if (fm != null && !fm.isEmpty()) {
			formatter = fm;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
		if (timeZone != null) {
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		}
		simpleDateFormat.format(new Date(lSysTime));
		return simpleDateFormat.format(new Date(lSysTime));
	}

	// 毫秒数格式化为 时:分:秒
	public static String getTime(long time) {
		// Milliseconds below a whole second are dropped, e.g. 3,725,999 ms gives 3725 s, shown as
		// "01:02:05".
		long totalSeconds = time / 1000;
		String hourStr = String.format("%02d", totalSeconds / 3600);
		String minStr = String.format("%02d", totalSeconds % 3600 / 60);
		String secStr = String.format("%02d", totalSeconds % 3600 % 60);
		return hourStr + ":" + minStr + ":" + secStr;
	}

	/**
	 * 字符串MD5，返回小写十六进制
	 * 
	 * @param str
	 * @return
	 */
	public static String encoderByMd5(String str) {
		if (str == null) {
			return "";
		}
		try {
			// getBytes uses the platform default charset, so the same text hashes the same only
			// where that charset matches.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns negative bytes into 0–255, and single digits get a
				// leading zero, e.g. 0x0a becomes "0a", so the result always has 32 hex chars.
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				buffer.append(hex);
			}
			return buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 计算文件或目录的总大小(Byte)
	 * 
	 * @param file
	 * @return
	 */
	public static long getFolderSize(File file) {
		// Files add their length and directories recurse; a missing path counts 0, and so does a
		// directory whose listing returns null.
		long size = 0;
		if (file != null) {
			if (file.isFile()) {
				size = file.length();
			} else if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						size += getFolderSize(child);
					}
				}
			}
		}
		return size;
	}

	/**
	 * 选取与目标宽高比最接近且长边最接近height的预览尺寸
	 * 
	 * @param sizes
	 * @param width
	 * @param height
	 * @return
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
		final double ASPECT_TOLERANCE = 0.05;
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		// Each size's ratio is short side over long side, at most 1, so width should be the short
		// side; a target above 1.05 never matches and the ratio-free pass below decides.
		double targetRatio = (double) width / (double) height;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int shortSide = size.width;
			int longSide = size.height;
			if (shortSide > longSide) {
				int temp = longSide;
				longSide = shortSide;
				shortSide = temp;
			}
			double ratio = (double) shortSide / (double) longSide;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			// Among sizes within 0.05 of the ratio, the long side closest to height wins, and the
			// strict "<" keeps the earlier of equal candidates. For 720 × 1280, both 1920 × 1080
			// and 1280 × 720 match at 0.5625, and 1280 × 720 wins with a difference of 0.
			if (Math.abs(longSide - height) < minDiff) {
				minDiff = Math.abs(longSide - height);
				optimalSize = size;
			}
		}
		// 没有比例匹配的尺寸时，只按长边选取
		if (optimalSize == null) {
			// Reached only when no size fits the ratio, or the list is empty, in which case null
			// is still returned.
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				int longSide = Math.max(size.width, size.height);
				if (Math.abs(longSide - height) < minDiff) {
					minDiff = Math.abs(longSide - height);
					optimalSize = size;
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 分转元，保留两位小数
	 * 
	 * @param cents
	 * @return
	 */
	public static String getRMBText(int cents) {
		// Divides by 100.0 and always shows two decimals, e.g. 1234 gives "12.34", 5 gives "0.05"
		// and -150 gives "-1.50".
		return new DecimalFormat("0.00").format(cents / 100.0);
	}

	/**
	 * 当前应用是否不在前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A null process list, or no process named after the package, counts as not in the
		// background.
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				// Any importance other than FOREGROUND, such as visible or cached, counts as
				// background.
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 是否锁屏
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isScreenLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard is shown or input is restricted by it.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
}

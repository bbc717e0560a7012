/*
 * Lets the local user start sharing their screen from a live room, and shows a small draggable
 * floating control window while sharing runs. asStart checks the reconnect state and any sharing
 * already running, then shows a confirmation dialog. On confirm it either begins at once or first
 * opens the overlay permission screen, resuming in onActivityResult under request code 10000.
 * beginAs registers this object as the sharing service listener, applies the encode choice, starts
 * sharing and adds the floating view. The floating view's layout parameters stay in a field so
 * that touch drags and rotation callbacks can move the window later.
 */
package com.gensee.glivesdk.holder.as;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.as.OnAsServiceListener;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Method;

public class PublishAsHolder implements View.OnTouchListener, OnAsServiceListener, OnActivityResult {
    private static String TAG = PublishAsHolder.class.getSimpleName();
    // 浮动窗view
    private View windowView;
    /**
     * Used only to recognise confirmed single taps on the option icon; it is built in
     * addFloatView, so onTouch relies on addFloatView having run first.
     */
    private GestureDetector mGestureDetector;
    /**
     * The same instance handed to the SDK when the floating view is added; drags and rotation edit
     * its x/y and push it back through the WindowManager, so it must stay the object that was
     * added.
     */
    private WindowManager.LayoutParams windowViewLayoutParams;
    /***
     * 上一次触摸的横坐标值
     */
    private float touchPrevX;

    /***
     * 上一次触摸的纵坐标值
     */
    private float touchPrevY;
    private ImageView ivAsOption;
    private ImageView ivAsMic;
    private ImageView ivAsStop;
    private LinearLayout lyAsUnNetTip;
    /**
     * Set in asStart after the busy checks; beginAs, onActivityResult, rotation handling and drag
     * updates all read it, so none of them can run before asStart.
     */
    private Activity mActivity;
    /**
     * These three are saved only once the user confirms the start dialog, because beginAs may run
     * later from onActivityResult and needs them then.
     */
    private boolean isHardEncode;
    private int mLeftMargin;
    private int mTopMargin;
    private OnPublishAsHolderListener onPublishAsHolderListener;

    public PublishAsHolder() {
    }

    /***
     * 手指松开
     */
    private void actionUp(MotionEvent event) {
    }

    /***
     * 移动距离
     *
     * @param cur
     * @param pre
     * @return
     */
    private float getDistance(float cur, float pre) {
        // Signed difference, so moving left or up gives a negative offset.
        return cur - pre;
    }

    /***
     * 记录按下位置
     */
    private void actionDown(MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves while dragging, so
        // positions relative to it would shift under the finger.
        touchPrevX = event.getRawX();
        touchPrevY = event.getRawY();
    }

    /***
     * 执行移动
     */
    private void actionMove(MotionEvent event) {

        float curX = event.getRawX();
        float curY = event.getRawY();
        final float xdis = getDistance(curX, touchPrevX);
        final float ydis = getDistance(curY, touchPrevY);

        // The baseline advances on every move, so each event applies only its own step: previous
        // (200,300) and current (215,290) give +15 and -10, and the next step is measured from
        // (215,290).
        touchPrevX = curX;
        touchPrevY = curY;

        // The int cast truncates toward zero, so movement of less than one pixel per event is
        // dropped.
        updateViewLayout((int) xdis, (int) ydis);
    }

    private void addFloatView(Activity activity, int leftMargin, int topMargin) {
        // Inflated without a parent because it is placed directly in its own window rather than in
        // a view tree.
        windowView = LayoutInflater.from(activity).inflate(R.layout.gl_as_float_view, null);
        lyAsUnNetTip = (LinearLayout) windowView.findViewById(R.id.as_float_un_net_ly);

        ivAsOption = (ImageView) windowView.findViewById(R.id.as_float_view_option);
        // Touches on the option icon feed both the gesture detector and the drag handling in
        // onTouch.
        ivAsOption.setOnTouchListener(this);
        // A confirmed single tap fires only when no second tap follows, so the menu toggles on a
        // tap rather than during a drag.
        mGestureDetector = new GestureDetector(GenseeUtils.getActivityFromView(ivAsOption), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                asOption();
                return true;
            }

        });

        ivAsMic = (ImageView) windowView.findViewById(R.id.as_float_view_mic);
        // Selected means the mic is closed, so the icon starts selected when the mic is not open.
        ivAsMic.setSelected(!RTLive.getIns().isMicOpen());
        ivAsMic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                asMic();
            }
        });

        ivAsStop = (ImageView) windowView.findViewById(R.id.as_float_view_stop);
        ivAsStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                asStop();
            }
        });

        // TYPE_TOAST here is only a default; the window type is chosen again below.
        windowViewLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                leftMargin, topMargin, WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // If the app-op check passes, a system alert window is used; otherwise API 25 and later
        // get TYPE_PHONE and older versions keep TYPE_TOAST.
        if (isFloatWindowOpAllowed(activity)) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            if (Build.VERSION.SDK_INT > 24) {
                windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }

        // On Android O and later this replaces any earlier choice, since TYPE_APPLICATION_OVERLAY
        // is the overlay type apps may use there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        GenseeLog.d(TAG, "addFloatView type = " + windowViewLayoutParams.type);
        windowViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // The window is added through the SDK, while later moves in updateViewLayout and
        // onAsRotationChanged go straight to the WindowManager with these same parameters.
        RTLive.getIns().getRtSdk().asAddFloatWindowView(windowView, windowViewLayoutParams);

    }

    public void asDestroy() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).asDestroy();
    }

    public void asFloatNetTip(boolean show) {
        // The layout is null until the floating view has been added, so calls before that do
        // nothing.
        if (lyAsUnNetTip != null) {
            lyAsUnNetTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 开启共享
     *
     * @param activity
     * @param leftMargin 浮动窗 的leftMargin
     * @param topMargin  浮动窗 的topMargin
     */
    public void asStart(Activity activity, int leftMargin, int topMargin, boolean hardEncode) {
        // Starting is silently refused while the room is reconnecting.
        if(RTLive.getIns().isReconnecting()){
            return;
        }
        AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
        // Two busy cases each show a single acknowledgement dialog and return: the user's own
        // sharing is already running, or another sharing is playing.
        if (asEvent.isSelfAsPlaying()) {
            ((BaseLiveActivity) activity).showErrMsg("", activity.getResources().getString(R.string.gl_as_sel_is_on),
                    activity.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        if (asEvent.isAsPlaying()) {
            ((BaseLiveActivity) activity).showErrMsg("", activity.getResources().getString(R.string.gl_as_in_on_stop_tip),
                    activity.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        // Stored before the version check, because the permission intent in the confirm handler
        // reads the package name from it.
        mActivity = activity;
        // Below Lollipop only an "unavailable" message is shown and nothing is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((BaseLiveActivity) activity).showErrMsg("", activity.getResources().getString(R.string.gl_as_unenable),
                    activity.getResources().getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ((BaseLiveActivity) activity).showErrMsg("", activity.getResources().getString(R.string.gl_as_begin_tip), activity.getResources().getString(R.string.gl_cancel),
                    activity.getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, activity.getResources().getString(R.string.gl_as_begin), activity.getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Checked again because a reconnect may have begun while the dialog
                            // was open.
                            if (RTLive.getIns().isReconnecting()) {
                                return;
                            }
                            isHardEncode = hardEncode;
                            mLeftMargin = leftMargin;
                            mTopMargin = topMargin;
                            // From API 23 the overlay needs a runtime grant; without it the
                            // settings page for this package is opened with request code 10000,
                            // which onActivityResult matches.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (android.provider.Settings.canDrawOverlays(activity)) {
                                    beginAs();
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                    activity.startActivityForResult(intent, 10000);
                                }
                            } else {
                                beginAs();
                            }
                        }
                    }, null);
        }
    }


    public void asStop() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).asEndConfirm();
    }

    public void asStopItemMore() {
        RTLive.getIns().getRtSdk().asEnd();
    }

    /**
     * The listener is registered before asBegin so callbacks such as rotation reach this object;
     * the floating view is added after sharing starts.
     */
    public void beginAs() {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).setOnAsServiceListener(this);
        RTLive.getIns().getRtSdk().setAsHardEncode(isHardEncode);
        RTLive.getIns().getRtSdk().asBegin(mActivity);
        addFloatView(mActivity, mLeftMargin, mTopMargin);
    }

    /**
     * Calls AppOpsManager's checkOp(int, int, String) by reflection with the calling uid and the
     * package name. It returns true only when the mode equals MODE_ALLOWED; any reflection
     * failure, or an API level below 19, gives false.
     */
    @TargetApi(19)
    public boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                GenseeLog.e(TAG, " checkOp property: " + property);

                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            GenseeLog.e(TAG, "Below API 19 cannot invoke!");
        }
        return false;
    }

    public boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the check goes through app ops with op 24; below that it tests bit 27 of
            // the application's flags.
            return checkOp(context, 24);

        } else {
            return ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not used; canDrawOverlays is asked again, and if the grant is still
        // missing nothing happens and sharing does not start.
        if (requestCode == 10000) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (android.provider.Settings.canDrawOverlays(mActivity)) {
                    beginAs();
                }
            }
        }
    }

    @Override
    public void onAsRotationChanged(final int rotation) {
        // The callback may arrive off the UI thread, so the window update is posted to it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                int tmp = 0;
                // The position is swapped for the new orientation: with x=100, y=50 and a width of
                // 1080, rotating to 0 or 180 gives y=100 and x=1080-50=1030; the other branch does
                // the same with height.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    tmp = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = dm.widthPixels - tmp;
                } else {
                    tmp = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = dm.heightPixels - tmp;
                }
                // 更新悬浮控件的布局
                wm.updateViewLayout(windowView, windowViewLayoutParams);
            }
        });
    }

    private void asMic() {
        // The selection is toggled first and the mic follows the new state: selected closes the
        // mic, unselected opens it. The listener receives the selected flag, which is true when
        // the mic was just closed.
        ivAsMic.setSelected(!ivAsMic.isSelected());
        if (ivAsMic.isSelected()) {
            RTLive.getIns().audioCloseMic();
        } else {
            RTLive.getIns().audioOpenMic();
        }
        if (onPublishAsHolderListener != null) {
            onPublishAsHolderListener.onAsMicOperation(ivAsMic.isSelected());
        }
    }

    private void asOption() {
        // One toggle shows or hides the mic and stop buttons together.
        ivAsOption.setSelected(!ivAsOption.isSelected());
        ivAsMic.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
        ivAsStop.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the detector reports as handled skip the drag handling.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;

            default:
                break;
        }
        // Always returns true so the icon keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setOnPublishAsHolderListener(OnPublishAsHolderListener onPublishAsHolderListener) {
        this.onPublishAsHolderListener = onPublishAsHolderListener;
    }

    public void setSelectedMic(boolean isSelected) {
        // Does nothing before the floating view exists.
        if (ivAsMic != null) {
            ivAsMic.setSelected(isSelected);
        }
    }

    public void setVideoDataPng(Bitmap bm, int width, int height) {
        ((AsEventImpl) RTRoom.getIns().getAsEvent()).setVideoDataPng(bm, width, height);
    }

    /**
     * Builds the stop confirmation as its own full-screen window through the WindowManager rather
     * than as a dialog. Both buttons remove that window, and only the end button calls asEnd; the
     * view with id positiveButton serves as cancel.
     */
    @Override
    public void showAsStopConfirmDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = LayoutInflater.from(context).inflate(R.layout.gl_dialog, null);

        layout.findViewById(R.id.title).setVisibility(View.GONE);

        View iv = layout.findViewById(R.id.iv_top);
        iv.setVisibility(View.GONE);

        Button cancel = (Button) layout.findViewById(R.id.positiveButton);
        cancel.setText(R.string.gl_cancel);
        cancel.setTextColor(context.getResources().getColor(R.color.gl_dialog_btn_text2));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(layout);
            }
        });

        Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        negativeButton.setText(R.string.gl_end);
        negativeButton.setTextColor(context.getResources().getColor(R.color.gl_dialog_btn_text2));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(layout);
                RTLive.getIns().getRtSdk().asEnd();
            }
        });

        TextView tvMessage = ((TextView) layout.findViewById(R.id.message));
        tvMessage.setText(R.string.gl_as_stop_tip);

        WindowManager.LayoutParams windowViewLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                0, 0, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        windowViewLayoutParams.gravity = Gravity.START | Gravity.TOP;


        // The window type follows the same version rules as addFloatView, without the app-op
        // check.
        if (Build.VERSION.SDK_INT > 24) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        }
        GenseeLog.d(TAG, "showAsStopConfirmDialog type = " + windowViewLayoutParams.type);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(layout, windowViewLayoutParams);  // 将悬浮控件添加到窗口
    }

    /***
     * 按偏移量更新窗口布局
     * @param xd
     * @param yd
     */
    public void updateViewLayout(final int xd, final int yd) {
        // Does nothing until addFloatView has created the parameters; x and y are offsets from the
        // top-left because gravity is START|TOP.
        if (windowViewLayoutParams != null) {
            windowViewLayoutParams.x += xd;
            windowViewLayoutParams.y += yd;
            WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(windowView, windowViewLayoutParams);
        }

    }

    /**
     * Receives the mic icon's new selected flag after each tap.
     */
    public interface OnPublishAsHolderListener {
        void onAsMicOperation(boolean isMicOpen);
    }
}

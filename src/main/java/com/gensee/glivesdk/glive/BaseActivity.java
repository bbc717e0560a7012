/*
 * Base activity giving subclasses one shared error dialog with a queue for extra messages, a
 * single reusable progress dialog, permission-callback holders, status bar coloring across API
 * levels, and helpers to start activities, run a log service or end the app. Each instance is
 * pushed onto ActivityManager in onCreate and popped in finish, and killProcess and exceptionExit
 * use that registry to close everything. showQueueDialog and pollDialog work as a pair: messages
 * that arrive while a dialog is up wait in dialogWaitQueue, and each button or cancel handler of a
 * dialog built by showErrMsg pulls the next one. Resume, pause and destroy are forwarded to
 * GSGuardUtils.
 */
package com.gensee.glivesdk.glive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GSGuardUtils;
import com.gensee.glivesdk.view.CustomDialog;
import com.gensee.glivesdk.view.CustomProgressDialog;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

public class BaseActivity extends AppCompatActivity {


    /**
     * Kept from startLogService so stopLogService can stop the same service; null until started.
     */
    private Intent serviceIntent;
    private RecordPermissionCallback recordPermissionCallback;

    /**
     * Only stored here through getters and setters; whoever requests the permission decides when
     * onSuccess or onFail is called.
     */
    public interface PermissionResultCallback {
        /**
         * 权限获取成功
         */
        void onSuccess();

        /**
         * 权限被拒绝
         */
        void onFail();

    }

    public interface CameraPermissionCallback extends PermissionResultCallback {
    }

    public interface RecordPermissionCallback extends PermissionResultCallback {
    }

    public CameraPermissionCallback getCameraPermissionCallback() {
        return cameraPermissionCallback;
    }

    public void setCameraPermissionCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.cameraPermissionCallback = cameraPermissionCallback;
    }

    private CameraPermissionCallback cameraPermissionCallback;

    public RecordPermissionCallback getRecordPermissionCallback() {
        return recordPermissionCallback;
    }

    public void setRecordPermissionCallback(RecordPermissionCallback recordPermissionCallback) {
        this.recordPermissionCallback = recordPermissionCallback;
    }

    public PermissionResultCallback getPermissionResultCallback() {
        return permissionResultCallback;
    }

    public void setPermissionResultCallback(PermissionResultCallback permissionResultCallback) {
        this.permissionResultCallback = permissionResultCallback;
    }

    private PermissionResultCallback permissionResultCallback;

    /**
     * Uses the runtime subclass name, so log lines name the concrete activity.
     */
    protected String TAG = getClass().getSimpleName();
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用白色，则需要使用darkmode

    /**
     * Messages waiting, in arrival order, for the current dialog to close; created on the first
     * queued message.
     */
    private Queue<String> dialogWaitQueue;

    /**
     * The one error dialog shown at a time; each showErrMsg dismisses it before building another.
     */
    private CustomDialog customDialog;
    private CustomProgressDialog progressDialog;

    public CustomDialog.Builder getCustomDialogBuilder() {
        return builder;
    }

    /**
     * Builder of the latest error dialog, exposed so subclasses can reach it after showErrMsg.
     */
    private CustomDialog.Builder builder;



    /**
     * Shows the progress dialog with an empty message.
     */
    public void startLoading() {
        showProgressDialog("");
    }

    public void stopLoading() {
        dismissProgressDialog();
    }

    /**
     * Reads the internal dimen id for status_bar_height by reflection and converts it to pixels.
     * Any failure is logged and 0 is returned, which gives a zero-height bar view.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    protected void setStatusBar(int color) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(color);
        } else if (sdkInt >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags =
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View view = new View(this);
            ViewGroup.LayoutParams params = new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            view.setBackgroundColor(color);

            if (contentView.getChildAt(0) != null) {
                // Asks the existing root view to pad itself for system windows, so it is laid out
                // below the translucent bar.
                contentView.getChildAt(0).setFitsSystemWindows(true);
            }
            contentView.addView(view, 0, params);
        }

        // setSystemUiVisibility replaces the whole flag set, so on API 23+ with useStatusBarColor
        // the light-status-bar flag (dark icons) replaces the LAYOUT_STABLE flag set above.
        if (sdkInt >= Build.VERSION_CODES.M&&useStatusBarColor){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Dialog with no title whose button only dismisses; the activity stays open.
     */
    public void showCancelErrMsg(String msg, String positiveBtnTitle) {
        showErrMsg("", msg, positiveBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    public void showErrMsg(String errMsg) {
        showErrMsg("", errMsg);
    }


    public void showErrMsg(String title, String msg,
                           String positiveBtnTitle, OnClickListener listener) {
        showErrMsg(title, msg, positiveBtnTitle, listener, null);
    }

    /**
     * Default error dialog: the confirm button or a cancel both dismiss the dialog and finish the
     * activity.
     */
    public void showErrMsg(final String title, final String msg) {
        showErrMsg(title, msg, getString(R.string.gl_sure),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BaseActivity.this.finish();

                    }
                }, new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        BaseActivity.this.finish();
                    }
                });
    }


    public void showErrMsg(String title, String msg, String positiveBtnTitle,
                           OnClickListener listener, OnCancelListener onCancelListener) {
        showErrMsg(title, msg, positiveBtnTitle, listener, null, null, onCancelListener);
    }

    public void showErrMsg(final String title, String msg, final String positiveBtnTitle,
                           final OnClickListener listener, final String negativeTitle,
                           final OnClickListener nListener, final OnCancelListener onCancelListener) {
        showErrMsg(title, msg, positiveBtnTitle, 0, listener, negativeTitle, 0, nListener, onCancelListener);
    }

    /**
     * 维护一个错误对话框的全局变量，按钮点击后显示队列中的下一条消息
     */
    public void showErrMsg(final String title, String msg, final String positiveBtnTitle, int positiveTextColor,
                           final OnClickListener listener, final String negativeTitle, int negativeTextColor, final OnClickListener nListener, final OnCancelListener onCancelListener) {
        // A finishing activity shows nothing, and the message is dropped rather than queued.
        if (isFinishing()) {
            return;
        }
        // Only one error dialog exists at a time: the previous one is dismissed, not stacked.
        cancelCustomDialog();
        builder = new CustomDialog.Builder(BaseActivity.this);
        // A null or empty title leaves the builder's title unset.
        if (!"".equals(title) && null != title) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButtonText("");
        builder.setPositiveButtonTextColor(positiveTextColor);
        // The caller's listener runs first, then pollDialog shows the next queued message, if any.
        builder.setPositiveButton(positiveBtnTitle, (dialog, which) -> {
            listener.onClick(dialog, which);
            pollDialog();
        });


        // The negative button is only added when a non-empty title is given.
        if (null != negativeTitle && !"".equals(negativeTitle)) {
            builder.setNegativeButtonTextColor(negativeTextColor);
            builder.setNegativeButton(negativeTitle, (dialog, which) ->
            {
                nListener.onClick(dialog, which);
                pollDialog();
            });
        }
        customDialog = builder.create();
        // Back presses do not close the dialog, so its buttons are the way out.
        customDialog.setCancelable(false);
        if (onCancelListener != null) {
            customDialog.setOnCancelListener(dialog -> {
                onCancelListener.onCancel(dialog);
                pollDialog();
            });
        }
        customDialog.show();
        // Stretches the dialog window to the full display width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        customDialog.getWindow().setAttributes(lp);
    }

    /**
     * 显示队列中的下一条消息
     */
    private synchronized void pollDialog() {
        // Does nothing when the queue is missing or empty or the activity is finishing. Otherwise
        // it shows the head message, whose button again runs pollDialog, so queued messages appear
        // one per click.
        if (dialogWaitQueue != null && dialogWaitQueue.size() > 0 && !isFinishing()) {
            showErrMsg("", dialogWaitQueue.poll(), getString(R.string.gl_i_known), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Has no effect when no dialog was created or it is already hidden.
     */
    public void cancelCustomDialog() {
        if (customDialog != null) {
            if (customDialog.isShowing() == true) {
                customDialog.dismiss();
            }
        }
    }


    /**
     * 显示加载进度条
     */
    public void showProgressDialog(int msgID) {
        // Ids of 0 or below are ignored, and no dialog is shown.
        if (msgID > 0) {
            showProgressDialog(this.getString(msgID));
        }
    }

    /**
     * 显示加载进度条
     */
    public void showProgressDialog(String msg) {
        // One instance is reused: an existing one is dismissed and shown again with the new text;
        // otherwise it is created on first use.
        if (progressDialog != null) {
            progressDialog.dismiss();
        } else {
            progressDialog = new CustomProgressDialog(BaseActivity.this, R.style.gl_Custom_Progress);
        }
        progressDialog.show(msg, false, null);
    }

    /**
     * 取消显示加载进度条
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * queue showDialog,一次显示一个msg
     */
    public synchronized void showQueueDialog(String msg) {
        // Example: with dialog A up, calls for B and C queue them. Clicking A's button shows B,
        // B's shows C, and C's finds the queue empty.
        if (isDialogShowing()) {
            if (dialogWaitQueue == null) {
                dialogWaitQueue = new LinkedList<String>();
            }
            dialogWaitQueue.offer(msg);
        } else {
            showErrMsg("", msg, getString(R.string.gl_i_known), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    public boolean isDialogShowing() {
        // False when no dialog was ever made or the current one is dismissed.
        return customDialog == null || !customDialog.isShowing() ? false
                : true;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Lets the open dialog adjust itself to the new configuration.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.onConfigChanged(this);
        }
    }

    protected void startLogService() {
        startService(serviceIntent = new Intent(this, LogCatService.class));
    }

    protected void stopLogService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers each instance so killProcess and exceptionExit can close it; removal happens
        // in finish, not in onDestroy.
        ActivityManager.getIns().push(this);
        GenseeLog.i(TAG, "onCreate: ");
    }

    @Override
    protected void onResume() {
        GSGuardUtils.getinstance().onResume();
        super.onResume();
        GenseeLog.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GenseeLog.i(TAG, "onStop: ");
    }

    @Override
    protected void onPause() {
        GSGuardUtils.getinstance().onPause(this);
        super.onPause();
        GenseeLog.i(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        GSGuardUtils.getinstance().onDestroy();
        super.onDestroy();
        // Closes any open dialogs when the activity is destroyed.
        dismissProgressDialog();
        cancelCustomDialog();
        GenseeLog.i(TAG, "onDestroy: ");
    }

    @Override
    public void finish() {
        ActivityManager.getIns().pop(this);
        super.finish();
    }

    public void startIntent(Class<?> clzz) {
        Intent intent = new Intent(this, clzz);
        startActivity(intent);
    }

    public void startIntent(Class<?> clzz, Bundle bundle) {
        Intent intent = new Intent(this, clzz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void exitApp() {
        killProcess();
    }

    protected void killProcess() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        // After the registry closes its activities, TmpActivity is started in a fresh task, and
        // CLEAR_TASK removes anything left in that task.
        Intent intent = new Intent(this, TmpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    protected void exceptionExit() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        // Unlike killProcess, this ends the process outright without starting any activity.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}

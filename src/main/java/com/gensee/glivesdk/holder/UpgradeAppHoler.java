/*
 * Offers an app upgrade when an upgrade URL arrives. On request it downloads the package on a
 * background thread, saves it to a fixed file and opens the system installer. onUpgradeApp posts a
 * dialog, and one of its buttons calls upgradeApp, which shows a progress dialog and calls
 * downloadApp. downloadApp asks getInputStream for a stream; a new thread opens the HTTP
 * connection, and the copy to disk runs on that same thread. The saved path, or null on failure,
 * comes back through IResponse, which posts to dismiss the progress dialog and then either
 * installs the file or shows a failure dialog.
 */
package com.gensee.glivesdk.holder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.gensee.glivesdk.app.ConfigApp;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.UpgradeDialog;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class UpgradeAppHoler extends BaseHolder implements RTLive.OnUpgradeListener {

    /**
     * Optional: every call on it is null-checked, so with no listener set, outcomes are shown only
     * through dialogs.
     */
    private OngradeAppDownloadListener ongradeAppDownloadListener;

    public UpgradeAppHoler(View view, Object obj) {
        super(view, obj);
    }

    public void setOngradeAppDownloadListener(OngradeAppDownloadListener ongradeAppDownloadListener) {
        this.ongradeAppDownloadListener = ongradeAppDownloadListener;
    }

    /**
     * The title is skipped when null or empty, and the negative button is added only for non-empty
     * cancel text. The dialog is not cancelable, so the back key or an outside tap cannot close it
     * and only a button can.
     */
    public void showUpgradeDialog(String title, String msg0, String msg, String pos, DialogInterface.OnClickListener posClick, String cancel, DialogInterface.OnClickListener negativeCk) {
        UpgradeDialog.UpgradeBuilder upgradeBuilder = new UpgradeDialog.UpgradeBuilder(getContext());
        if (!("".equals(title)) && title != null) {
            upgradeBuilder.setTitle(title);
        }
        upgradeBuilder.setMessage0(msg0);
        upgradeBuilder.setMessage(msg);
        upgradeBuilder.setPositiveButton(pos, posClick);
        if (cancel != null && !"".equals(cancel)) {
            upgradeBuilder.setNegativeButton(cancel, negativeCk);
        }
        Dialog dialog = upgradeBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void initComp(Object obj) {

    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onUpgradeApp(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                // The button passed as positive is labelled with gl_cancel and reports failure to
                // the listener. The one passed as negative is labelled with gl_upgrade_liji and
                // starts the download.
                showUpgradeDialog("", getString(R.string.gl_upgrade_download_tip1), getString(R.string.gl_upgrade_download_tip2), getString(R.string.gl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ongradeAppDownloadListener != null) {
                            ongradeAppDownloadListener.ongradeAppFailure();
                        }
                    }
                }, getString(R.string.gl_upgrade_liji), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        upgradeApp(url);
                    }
                });
            }
        });
    }

    public void upgradeApp(final String url) {
        // A null or empty URL goes straight to the failure dialog, without any progress dialog or
        // network work.
        if (StringUtil.isEmpty(url)) {
            upgradeFail();
            return;
        }
        ((BaseActivity) getContext()).showProgressDialog(getString(R.string.gl_upgrading));
        // This callback runs on the download worker thread, so the dialog and install work inside
        // it is handed to post.
        downloadApp(url, new IResponse() {
            @Override
            public void onResponse(final String result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getContext()).dismissProgressDialog();
                        // Any failure during connect, write or copy arrives here as a null result.
                        if (StringUtil.isEmpty(result)) {
                            upgradeFail();
                        } else {
                            // The installer is started before the listener hears onInstallApk.
                            installApkFile(new File(result));
                            if (ongradeAppDownloadListener != null) {
                                ongradeAppDownloadListener.onInstallApk();
                            }

                        }
                    }
                });
            }
        });

    }

    private void upgradeFail() {
        // The failure dialog's button also calls ongradeAppFailure, so a declined prompt and a
        // failed download reach the listener the same way.
        showExitDialog(R.string.gl_upgrade_fail);
    }

    private void downloadApp(String url, final IResponse response) {
        getInputStream(url, new IStreamResponse() {
            @Override
            public void onResponse(InputStream is) {
                // With no response callback the stream is left unread; getInputStream still closes
                // it once this returns.
                if (response == null) {
                    return;
                }

                if (is == null) {
                    response.onResponse(null);
                    return;
                }
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output stream throws FileNotFoundException and a null result is reported.
                String ROOTPAHT = ConfigApp.ROOTPAHT;
                File file = new File(ROOTPAHT);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A fixed file name means each download replaces the last. FileOutputStream
                // truncates an existing file, so old bytes never trail a shorter new package.
                File saveFile = new File(file, "webcast.apk");
                if (!saveFile.exists()) {
                    try {
                        // A createNewFile failure is only logged, because the FileOutputStream
                        // below creates the file anyway if it can.
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveFile);
                    // Copies in 512-byte chunks until read returns 0 or -1. For example, a
                    // 1300-byte body is written as 512, 512, then 276 bytes.
                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e0) {
                            e0.printStackTrace();
                        }

                    }
                    // Each failure path reports null and returns early, so the success path never
                    // runs. The finally block still closes fos.
                    response.onResponse(null);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                    }
                    response.onResponse(null);
                    return;
                } catch (Throwable e) {
                    // Reached only by Errors and other non-Exception throwables. The caller is
                    // told null first, then the throwable is rethrown and ends the worker thread.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }

                    }
                    response.onResponse(null);
                    throw e;
                } finally {
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }

                    }
                }
                // Reached only when the whole stream was copied without an exception.
                response.onResponse(saveFile.getPath());
            }
        });
    }

    /**
     * Each call starts a new thread. The stream goes to the callback on that thread, and the
     * connection is disconnected and the stream closed only after the callback returns. So the
     * callback must finish reading before it returns.
     */
    private void getInputStream(final String strurl, final IStreamResponse streamResponse) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(strurl);
                    conn = (HttpURLConnection) url.openConnection();
                    // 设置内容类型
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // 设置字符编码
                    conn.setRequestProperty("Charset", "utf-8");
                    // 设置连接超时时间
                    conn.setConnectTimeout(10000);
                    // Both connect and each read time out after 10000 ms, which is 10 seconds; a
                    // timeout becomes SocketTimeoutException, handled below.
                    conn.setReadTimeout(10000);
                    is = conn.getInputStream();
                } catch (UnknownHostException e) {
                    GenseeLog.e(e);
                    if (null != streamResponse) {
                        streamResponse.onResponse(null);
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                    return;
                } catch (FileNotFoundException e) {
                    GenseeLog.e(e);
                    if (null != streamResponse) {
                        streamResponse.onResponse(null);
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                    return;
                } catch (SocketTimeoutException e) {
                    GenseeLog.e(e);
                    if (null != streamResponse) {
                        streamResponse.onResponse(null);
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                    return;
                } catch (Exception e) {
                    GenseeLog.e(e);
                    if (null != streamResponse) {
                        streamResponse.onResponse(null);
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                    return;
                } catch (Throwable e) {
                    if (null != streamResponse) {
                        streamResponse.onResponse(null);
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                    throw e;
                }
                if (null != streamResponse) {
                    streamResponse.onResponse(is);
                }
                // conn cannot be null here, because reaching this line means getInputStream
                // succeeded on it.
                conn.disconnect();
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Opens the saved file with the VIEW action and the Android package-archive MIME type, so the
     * system package installer handles it.
     */
    private void installApkFile(File file) {
        GenseeLog.d(" installApkFile " + file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app read the URI from GenseeUtils.getUriFromFile, which it would
        // otherwise have no permission to open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(GenseeUtils.getUriFromFile(getContext(), file), "application/vnd.android.package-archive");
        getContext().startActivity(intent);
    }

    private void showExitDialog(int stringId) {
        // 0 is never a valid resource id, so no dialog is shown for it.
        if (0 == stringId) {
            return;
        }
        Context context = getContext();
        ((BaseActivity) getContext()).showErrMsg("", context.getString(stringId), context.getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ongradeAppDownloadListener != null) {
                    ongradeAppDownloadListener.ongradeAppFailure();
                }
            }
        });
    }

    /**
     * Receives the saved file path, or null if any step of the download failed.
     */
    public interface IResponse {
        void onResponse(String result);
    }

    /**
     * Receives the open response stream, or null when the connection failed; the stream is usable
     * only during this call.
     */
    public interface IStreamResponse {
        void onResponse(InputStream is);
    }

    /**
     * onInstallApk follows the installer launch; ongradeAppFailure follows a declined prompt or an
     * acknowledged failure dialog.
     */
    public interface OngradeAppDownloadListener {

        void onInstallApk();

        void ongradeAppFailure();
    }
}

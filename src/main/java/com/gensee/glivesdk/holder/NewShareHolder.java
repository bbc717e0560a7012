/*
 * Provides the share sheet that sends the room's share content to a platform or the clipboard and
 * then closes. A sharing constructor first stores the address and subject in shared preferences.
 * Each tap then goes through onClick, which passes the context to the application's share callback
 * for the chosen platform. Copy is handled locally and needs no callback.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.view.View;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * 分享Holder
 */
public class NewShareHolder extends BaseHolder {

    public NewShareHolder(View view, Object object) {
        super(view, object);
    }

    /**
     * Runs setShareContent after super, so the preferences are written once the holder's views are
     * set up.
     */
    public NewShareHolder(View view, Object object, String shareAddr, String subject) {
        super(view, object);
        setShareContent(shareAddr, subject);
    }

    @Override
    protected void initComp(Object object) {
        // Every button, the blank backdrop and the panel container share one listener, so onClick
        // must tell them apart by view id.
        findViewById(R.id.txtShareQQ).setOnClickListener(this);
        findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        findViewById(R.id.txtShareWX).setOnClickListener(this);
        findViewById(R.id.txtShareFriend).setOnClickListener(this);
        findViewById(R.id.txtShareCopy).setOnClickListener(this);
        findViewById(R.id.pt_share_blank_area).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {
        Context context = getContext();

        int id = v.getId();
        // When no callback is registered, the four platform buttons do nothing but still fall
        // through and close the sheet.
        GSShareCallback shareCallback = GLiveApplication.getShareCallback();
        if (id == R.id.txtShareSinaWB) {
            if (shareCallback != null) {
                shareCallback.onShareSinaWeiboByActivity(context, this);
            }
        } else if (id == R.id.txtShareQQ) {
            if (shareCallback != null) {
                shareCallback.onShareQQ(context);
            }
        } else if (id == R.id.txtShareWX) {
            if (shareCallback != null) {
                shareCallback.onShareWX(context);
            }
        } else if (id == R.id.txtShareFriend) {
            if (shareCallback != null) {
                shareCallback.onShareWXFriend(context);
            }
        } else if (id == R.id.txtShareCopy) {
            // Shows the copied toast right after the copy call, without checking its result.
            GenseeUtils.shareCopy(context);

            String strCopy = getString(R.string.gl_share_copied);
            GenseeToast.showToast(context, strCopy);
        } else if (id == R.id.pt_share_blank_area) {
        } else {
            // Any other id returns without closing; this covers the panel container ll_share, so
            // taps inside the panel keep it open.
            return;
        }

        show(false);
    }

    public void setShareContent(String shareUrl, String subject) {
        // A null URL keeps the address stored earlier, while a null subject is saved as an empty
        // string.
        if (null != shareUrl) {
            GLiveSharePreferences.getIns().putShareAddr(shareUrl);
        }
        GLiveSharePreferences.getIns().putSubject(subject == null ? "" : subject);
    }
}

package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;

import com.gensee.entity.PayInfo;

/**
 * 宿主应用处理的支付和协议页面。
 */
public interface InnerCallback {
    /**
     * @return true when the host took over the payment (the reward panel then closes)
     */
    boolean onGotoPay(Activity activity, PayInfo payInfo);

    void onPrivacyPolicyClick(Context context);

    void onServiceAgreementClick(Context context);
}

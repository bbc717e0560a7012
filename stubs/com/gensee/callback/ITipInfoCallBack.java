// Stand-in for the vendor SDK's ITipInfoCallBack: tip (reward) events and query answers.
package com.gensee.callback;

import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.hongbao.TipInfo;

public interface ITipInfoCallBack {
    void onTipNotify(RewardResult result, int totalAmount);

    void onTipQueryTotalAmount(int result, int totalAmount);

    void onTipQueryTopList(int result, TipInfo[] tips);

    void onGotoPay(PayInfo payInfo);
}

// Stand-in for the vendor SDK's IHongbaoCallBack: red-packet events and query answers.
package com.gensee.callback;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

public interface IHongbaoCallBack {
    void onHongbaoCreate(int result, String hongbaoId);

    void onHongbaoComingNotify(HongbaoInfo info);

    void onHongbaoGrabHongbao(int result, String hongbaoId, int money);

    void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int type);

    void onHongbaoQueryBalance(boolean bOk, int balance);

    void onHongbaoQueryHongbaoList(HongbaoInfo[] infos);

    void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabInfos);

    void onHongbaoQuerySelfGrabList(UserGrabInfo[] grabInfos);
}

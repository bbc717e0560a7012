// Stand-in for the vendor SDK's IMedalPraiseCallback: praise and medal events and query answers.
package com.gensee.callback;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

public interface IMedalPraiseCallback {
    void onPraiseInfo(int result, String praiseType, PraiseUserInfo info);

    void onPraiseNotify(String praiseType, int total, PraiseUserInfo sender, PraiseUserInfo receiver, String zoneId);

    void onPraiseRecvList(int result, String praiseType, PraiseInfo[] infos);

    void onPraiseTotal(int result, String praiseType, int total);
}

/*
 * Callback through which an implementer receives a MedalCount by way of onNotifyMedalCount.
 */
package com.gensee.glivesdk.holder.smallclass;

import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;

public interface OnMedalsAskListener {
    void onNotifyMedalCount(MedalCount medalCount);
}

/*
 * Tablet variant of the count holder that also reacts to rostrum events, showing the rostrum
 * user's name with a blank count. Its processGoneStatus replaces the requested flag, when a
 * listener is set, with whether a rostrum id is positive, and toggles the icon and count views by
 * the same enable rule the base uses for getAnimationView. show is overridden to set root
 * visibility directly, so the base's recompute, bAnimationVisible gate and on-demand check do not
 * apply here.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;

import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PadMedalPraiseCountHolder extends MedalPraiseCountHolder {
    public PadMedalPraiseCountHolder(View itemView, Object object) {
        super(itemView, object);
    }


    /**
     * Example: rostrumId 0 hides the holder and blanks name and count. If a positive id has no
     * known user, it returns early, leaving the old name and count text.
     */
    private void processRostrumEvent() {
        if (onRtMedalPraiseCountListener != null) {
            long rostrumId = onRtMedalPraiseCountListener.onRTGetRostrumId();
            processGoneStatus(rostrumId > 0);
            if (rostrumId > 0) {
                UserInfo userInfo = UserManager.getIns().getUserByUserId(rostrumId);
                if (null == userInfo) {
                    return;
                }
                tvName.setText(userInfo.getName());
            } else {
                tvName.setText("");
            }
            tvCount.setText("");
        }
    }

    @Override
    protected void initComp(Object object) {
        super.initComp(object);
        // Added alongside the base's gone-event subscription; both disposables go to the same
        // manager.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onRostrumEvent -> {
                    processRostrumEvent();
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    protected void processGoneStatus(boolean show) {
        if (onRtMedalPraiseCountListener != null) {
            long rostrumId = onRtMedalPraiseCountListener.onRTGetRostrumId();
            // The argument is discarded, so even the base's gone event, which passes false, shows
            // the holder while rostrumId is positive, e.g. 7.
            show = rostrumId > 0;

            boolean teachOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
            boolean showIcon = (teachOnRostrum && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable())
                    || (rostrumId > 0 && !teachOnRostrum && onRtMedalPraiseCountListener.onRtGetMedalEnable());
            tvTip.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            tvCount.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        }
        show(show);
    }


    @Override
    public void show(boolean visible) {
        // Returning when already in the target state avoids redundant setVisibility calls.
        if (visible) {
            if (rootView.getVisibility() == View.VISIBLE) {
                return;
            }
            rootView.setVisibility(View.VISIBLE);
        } else {
            if (View.GONE == rootView.getVisibility()) {
                return;
            }
            rootView.setVisibility(View.GONE);
        }

    }

}

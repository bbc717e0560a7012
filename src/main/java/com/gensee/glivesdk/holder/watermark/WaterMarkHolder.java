/*
 * Shows a watermark drawn as the background of a TextView and keeps it in step with events posted
 * on RxBus. initComp builds the drawable from the initial content, then subscribes on the main
 * thread to five event types that change its text, type, level, visibility and enabled state. The
 * watermark is shown only when both the visible flag and the enabled flag are true, so the two
 * events must combine before it appears.
 */
package com.gensee.glivesdk.holder.watermark;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.view.WaterMarkBg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkHolder extends BaseHolder {

    private TextView tvWaterMark;
    private WaterMarkBg waterMarkBg;
    /**
     * Both flags start false, so the watermark stays hidden until a visible event and an enable
     * event both arrive with true.
     */
    private boolean bVisible;
    private boolean isEnable;
    private String content;

    public WaterMarkHolder(View view, Object params) {
        super(view, params);
    }

    @Override
    protected void initData(Object params) {

    }

    @Override
    protected void initComp(Object params) {
        // A non-String params would fail this cast; with null params the list below holds a single
        // null entry.
        if (params != null)
            content = (String) params;
        tvWaterMark = (TextView) findViewById(R.id.waterMarkTv);
        // This local list hides the field, which is why the next line reads this.content.
        List<String> content = new ArrayList<>();
        content.add(this.content);
        waterMarkBg = new WaterMarkBg(getContext(), content);
        tvWaterMark.setBackground(waterMarkBg);

        // observeOn moves each handler onto the main thread, since the handlers touch views.
        Disposable disposable = RxBus.getInstance().toObserverable(WaterMarkNameEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        waterMarkNameEvent -> updateWaterMarkContent(waterMarkNameEvent.getName())
                );
        // Only the manager holds the subscriptions; the holder keeps no reference to dispose them
        // itself.
        RxDisposableManager.getIns().addDisposable(disposable);

        Disposable disposable1 = RxBus.getInstance().toObserverable(WaterMarkVisibleEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        waterMarkVisibleEvent -> {
                            processWaterMarkVisible(waterMarkVisibleEvent.isVisible());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposable1);

        Disposable disposable2 = RxBus.getInstance().toObserverable(WaterMarkTypeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        waterMarkTypeEvent -> {
                            updateWaterMarkType(waterMarkTypeEvent.getWaterMarkType());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposable2);

        Disposable disposable3 = RxBus.getInstance().toObserverable(WaterMarkEnableEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        waterMarkEnableEvent -> {
                            updateWaterMarkEnable(waterMarkEnableEvent.isEnable());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposable3);

        Disposable disposable4 = RxBus.getInstance().toObserverable(WaterMarkLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        waterMarkLevelEvent -> updateWaterMarkLevel(waterMarkLevelEvent.getWaterMarkLevel())
                );
        RxDisposableManager.getIns().addDisposable(disposable4);
    }

    @Override
    public void onClick(View v) {

    }


    private void updateWaterMarkContent(String content) {
        if (waterMarkBg != null) {
            waterMarkBg.updateWaterMarkContent(content);
        }
    }

    private void processWaterMarkVisible(boolean isVisible) {
        bVisible = isVisible;
        // Example: visible true while isEnable is false calls show(false); a later enable event
        // with true then shows it.
        show(isVisible && isEnable);
    }

    private void updateWaterMarkType(WaterMarkType waterMarkType) {
        if (waterMarkBg != null) {
            waterMarkBg.setWaterMarkType(waterMarkType);
        }
    }

    private void updateWaterMarkEnable(boolean isEnable) {
        this.isEnable = isEnable;
        // Mirrors processWaterMarkVisible so whichever flag arrives last decides visibility.
        show(bVisible && isEnable);
    }

    private void updateWaterMarkLevel(int type) {
        // Any code other than 0, 1 or 2, such as -1 or 5, keeps this MIDDLE default.
        WaterMarkLevel level = WaterMarkLevel.MIDDLE;

        if (type == 0) {
            level = WaterMarkLevel.LOW;
        } else if (type == 1) {
            level = WaterMarkLevel.MIDDLE;
        } else if (type == 2) {
            level = WaterMarkLevel.HIGHER;
        }

        if (waterMarkBg != null) {
            waterMarkBg.setWaterMarkLevel(level);
        }
    }

}

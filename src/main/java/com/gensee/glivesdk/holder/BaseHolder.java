package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 所有 holder 的基类：持有根 View，构造时依次调用 initData、initDatas、initComp，
 * 并提供主线程 Handler（post/sendMessage -> onMessage）。
 */
public abstract class BaseHolder implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();
    protected View rootView;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg.what, msg.obj, msg.getData());
        }
    };

    public BaseHolder(View rootView, Object value) {
        this.rootView = rootView;
        initData(value);
        initComp(value);
    }

    public BaseHolder(View rootView, Object value, Object... values) {
        this.rootView = rootView;
        initData(value);
        initDatas(values);
        initComp(value);
    }

    public BaseHolder(LayoutInflater inflater, int layoutId, Object value) {
        this(inflater.inflate(layoutId, null), value);
    }

    protected abstract void initData(Object value);

    protected abstract void initComp(Object value);

    protected void initDatas(Object... values) {
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public void onMessage(int what, Object obj, Bundle data) {
    }

    public void layout(Bundle savedInstanceState) {
    }

    public void onSaveInstence(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSwitchSkin() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Holders are plain objects wrapping an inflated view, and each one doubles as a main-thread
 * Handler. The constructors set rootView first and then run the abstract setup hooks. The context
 * helpers all derive from rootView's context, and the empty lifecycle methods are for subclasses
 * to override.
 */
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
 * 所有 holder 的基类：持有根 View，构造时依次调用 initData、initDatas、initComp。
 * holder 本身是主线程 Handler，收到的消息交给 onMessage。
 */
public abstract class BaseHolder extends Handler implements View.OnClickListener {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;

    /**
     * The hooks run inside the superclass constructor, before the subclass's field initialisers
     * and constructor body. They must therefore not rely on subclass fields being set.
     */
    public BaseHolder(View rootView, Object value) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(value);
        initComp(value);
    }

    /**
     * The same value goes to both initData and initComp. The extra values reach only initDatas,
     * which runs between them.
     */
    public BaseHolder(View rootView, Object value, Object... values) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(value);
        initDatas(values);
        initComp(value);
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the XML root are not turned into
     * layout params.
     */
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

    /**
     * Throws ClassCastException when rootView was inflated with a context that is not an Activity.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space. isShow treats INVISIBLE as not
     * shown.
     */
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The message is queued on the main looper, so onMessage runs later and not within this call.
     */
    public void sendMessage(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        onMessage(msg.what, msg.obj, msg.getData());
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
}

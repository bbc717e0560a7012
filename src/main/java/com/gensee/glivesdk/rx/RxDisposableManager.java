package com.gensee.glivesdk.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the bus subscriptions of the running room until clearDisposable() disposes them all.
 */
public class RxDisposableManager {
    private static final RxDisposableManager ins = new RxDisposableManager();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static RxDisposableManager getIns() {
        return ins;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clearDisposable() {
        disposables.clear();
    }
}

package com.gensee.glivesdk.view;

/**
 * The states a camera focus indicator shows.
 */
public interface FocusIndicator {
    void showStart();

    void showSuccess();

    void showFail();
}

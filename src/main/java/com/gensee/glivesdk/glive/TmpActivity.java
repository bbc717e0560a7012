package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started on a cleared task when the app exits; it ends at once, leaving the task empty.
 */
public class TmpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

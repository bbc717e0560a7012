/*
 * Keeps the shared LogcatHelper capturing for as long as this service lives, starting it on
 * creation and stopping it on destruction. It is meant to be started, not bound, since onBind
 * returns null.
 */
package com.gensee.glivesdk.glive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gensee.glivesdk.util.LogcatHelper;

public class LogCatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogcatHelper.getInstance(this).start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogcatHelper.getInstance(this).stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}

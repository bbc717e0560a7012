package com.gensee.glivesdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.room.RtSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: a device with free storage on wifi, the SDK set up as the host app does,
 * rooms opened as the host app opens them, and time for the room's thread to answer.
 */
public final class Rooms {

    private Rooms() {
    }

    /** Free storage, wifi, frames drawn as the clock moves on, services that answer; then GSLiveSDK.init as the host app calls it. */
    public static void prepareDevice() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        ShadowChoreographer.setPaused(true);
        // A host's room binds the background-time service once joined; the device's binder answers.
        Application app = RuntimeEnvironment.getApplication();
        BackgroundCountService service = Robolectric.buildService(BackgroundCountService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class), service.onBind(null));
        GSLiveSDK.init(app);
    }

    public static void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Join parameters of a room on the stand-in site. */
    public static InitParam param(String nickName) {
        InitParam param = new InitParam();
        param.setDomain("demo.example.com");
        param.setNumber("12345678");
        param.setNickName(nickName);
        param.setServiceType(ServiceType.TRAINING);
        return param;
    }

    /** Opens the room of the mode as GSLiveSDK.join does from a host activity, and builds the started screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(LiveMode mode, InitParam param) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, param, new GSLiveConfig(mode));
        return (T) startNext(host);
    }

    /** Builds the Activity that the given one started last, and lets the room answer. */
    public static Activity startNext(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the device to the orientation ("land" or "port") and tells the room, as the system does. */
    public static void turn(Activity room, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        room.onConfigurationChanged(room.getResources().getConfiguration());
        settle();
    }

    /** Leaves the joined room, if any, so that the next test's room can join. */
    public static void leave() {
        if (RTLive.getIns().isJoin()) {
            RTLive.getIns().leave(false);
            settle();
        }
    }

    /** Lets the room's thread answer and the main looper deliver it, while the clock moves on 1.5 s. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            awaitRoom();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits until the room's thread has done what was handed to it so far. */
    private static void awaitRoom() {
        try {
            Field room = RtSdk.class.getDeclaredField("ROOM");
            room.setAccessible(true);
            ((ExecutorService) room.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

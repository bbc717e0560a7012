/*
 * Adds each plug-in to the engine in its own try block. A failure in one is logged, and the other
 * is still registered.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine that FlutterActivity makes.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new app.live.FastSdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin FastSdkPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.flutter.PluginBridge());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin PluginBridge", e);
        }
    }
}

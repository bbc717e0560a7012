// Stand-in for Flutter's FlutterActivity: no Flutter UI; it makes an engine, registers the app's
// plug-ins through io.flutter.plugins.GeneratedPluginRegistrant as Flutter does, and attaches them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Unlike Flutter's FlutterActivity, which runs Dart code and draws it in a FlutterView, this stub
 * runs no Dart and shows an empty FrameLayout.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w("FlutterActivity", "no GeneratedPluginRegistrant", e);
        }
        flutterEngine.attachToActivity(this);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}

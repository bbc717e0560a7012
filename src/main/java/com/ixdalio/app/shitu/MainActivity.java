package com.ixdalio.app.shitu;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Has no body; all behaviour comes from the superclass FlutterActivity.
 */
public final class MainActivity extends FlutterActivity {
}

package com.ixdalio.app.shitu;

import io.flutter.embedding.android.c_2;

/**
 * Has no body; all behaviour comes from the superclass c_2.
 */
public final class MainActivity extends c_2 {
}

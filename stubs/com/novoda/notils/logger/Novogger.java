// Stand-in for the app maker's notils library (not served): logging through android.util.Log.
package com.novoda.notils.logger;

import android.util.Log;

public final class Novogger {

    private static final String TAG = "GalneNo";

    private Novogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}

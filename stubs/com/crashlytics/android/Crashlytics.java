// Stand-in for the Crashlytics crash-report SDK, which is not served: logException writes the
// throwable to the log and sends nothing.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}

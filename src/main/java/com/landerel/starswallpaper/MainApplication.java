/*
 * Replaces the process-wide uncaught-exception handler when the application is created, keeping
 * the earlier handler. The earlier handler must be saved before the new one is installed, or
 * getPreviousHandler would return crashHandler itself and a main-thread crash would call it again
 * and again. Exceptions on other threads go to Crashlytics wrapped in WrappedThrowable.
 */
package com.landerel.starswallpaper;

import android.app.Application;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;

import unnamed.WrappedThrowable;

public class MainApplication extends Application {
    // Main-thread crashes go to the previous handler; others are only reported
    private static final Thread.UncaughtExceptionHandler crashHandler
            = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, final Throwable ex) {
            // The main thread is found as the thread of the main Looper.
            if (Looper.getMainLooper().getThread().equals(thread))
                getPreviousHandler().uncaughtException(thread, ex);
            else
                Crashlytics.logException(new WrappedThrowable(ex));
        }

    };
    /**
     * Null until onCreate runs.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}

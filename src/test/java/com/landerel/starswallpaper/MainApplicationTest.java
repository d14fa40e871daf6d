/*
 * Checks the crash handling that the application installs in onCreate. A throw on a background
 * thread must be logged under the Crashlytics tag as a WrappedThrowable whose cause is the
 * original, without reaching the handler that was set before. A main-thread crash must be passed
 * on to that earlier handler. The JVM's own handler is restored in finally, so other tests are
 * unaffected.
 */
package com.landerel.starswallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.WrappedThrowable;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void backgroundCrashIsReportedAndMainThreadCrashReachesPreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        try {
            // Installed before onCreate runs, so the handler the application installs finds this
            // recorder as the one to pass crashes on to.
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
            ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();

            RuntimeException background = new RuntimeException("background");
            Thread worker = new Thread(() -> {
                throw background;
            });
            worker.start();
            // The uncaught handler runs on the dying thread before it ends, so join() makes sure
            // the report is logged before the checks.
            worker.join();
            assertTrue(previous.isEmpty());
            Throwable reported = ShadowLog.getLogsForTag("Crashlytics").get(0).throwable;
            assertTrue(reported instanceof WrappedThrowable);
            assertSame(background, reported.getCause());

            RuntimeException main = new RuntimeException("main");
            // Calls the installed handler directly with the main looper's thread, as a main-thread
            // crash would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), main);
            assertEquals(List.of(main), previous);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}

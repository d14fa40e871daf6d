/*
 * Renders the settings screen once under Robolectric and writes it to a PNG for viewing, with no
 * assertions. It first creates the Picasso content provider, then builds MyPreferencesActivity
 * from a launcher intent. It then runs the main looper for a while and draws the decor view into a
 * bitmap.
 */
package com.landerel.starswallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the program under Robolectric, the host here, as the launcher does: it sets up what
 * Android sets up at start, opens MyPreferencesActivity with a launcher intent and saves the
 * screen to target/settings-screen.png. Not a test: the normal test run leaves it out. Run it with
 * mvn -B test -Dtest=SettingsStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsStart {
    @Test
    public void run() throws Exception {
        // Creates PicassoProvider as the manifest would at app start, because Picasso.get() in the
        // activity depends on this provider having been created.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class, launcher)
                .setup().get();
        // Gives background work such as image loads time to land before drawing: 100 rounds of a
        // 10 ms real sleep plus 50 ms of looper time, so about one second of wall time and five
        // seconds of looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/settings-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}

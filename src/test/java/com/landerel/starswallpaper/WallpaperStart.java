/*
 * Runs a full-screen, non-preview wallpaper engine through EngineHost and writes five consecutive
 * frames as PNG files, one frame per file, once the background has loaded.
 */
package com.landerel.starswallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the live wallpaper under Robolectric, the host here, and saves frames as PNG files under
 * target/wallpaper-frames. Not a test: the normal test run leaves it out. Run it with
 * mvn -B test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WallpaperStart {
    @Test
    public void run() throws Exception {
        EngineHost host = new EngineHost(1080, 1920, false).show();
        File dir = new File("target/wallpaper-frames");
        // mkdirs returns false when the directory already exists, so later runs reuse it and
        // overwrite the frames.
        dir.mkdirs();
        // Gives the background's load time to land: until then the background is black.
        host.runUntil(() -> host.frame != null && host.frame.getPixel(0, 0) != Color.BLACK);
        // Each round draws one new frame before saving, so frame0 to frame4 are five separate
        // draws.
        for (int i = 0; i < 5; i++) {
            host.runFrames(1);
            File file = new File(dir, "frame" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getAbsolutePath());
        }
    }
}

/*
 * Keeps these drawing objects in static fields so each is allocated once per process; the paint's
 * colour is set a single time in the static initializer.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Drawing objects shared on the main thread to avoid allocating per frame.
 */
public final class SharedMatrices {
    /** Reused by WallpaperUtils.computeImageMatrix; its content is only valid until the next call. */
    public static final Matrix scratch = new Matrix();
    /** Laid under a background preview's image. */
    public static final Paint backgroundPaint = new Paint();

    static {
        backgroundPaint.setColor(Color.BLACK);
    }

    private SharedMatrices() {
    }
}

/*
 * Runs the app's wallpaper engine under Robolectric the way the system would. The constructor
 * builds the service and an engine whose surface holder and preview flag come from here. show()
 * delivers the surface lifecycle calls, and runFrames or runUntil advance the main looper so that
 * scheduled frames draw. Each posted frame is copied into frame, with the one before it in
 * previousFrame, so tests can inspect pixels.
 */
package com.landerel.starswallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Host stand-in for a live wallpaper engine under Robolectric: it does what the system does, and
 * no more. It creates the service and its engine, hands the engine a surface whose canvas draws
 * into a bitmap, tells it whether it is a preview, sizes it, shows it and runs its frames.
 */
public class EngineHost {
    public final StarsWallpaperService service;
    public final StarsWallpaperService.StarsEngine engine;
    /** What the engine draws into. */
    public final Bitmap surface;
    /** Copies of the last two frames posted, the newest last. */
    public Bitmap previousFrame;
    public Bitmap frame;
    /**
     * Counts every unlockCanvasAndPost, that is, every frame posted since construction.
     */
    public int frameCount;
    /**
     * Read on each isPreview() call, so a test can switch preview mode after construction.
     */
    public boolean preview;

    public EngineHost(int width, int height, boolean preview) {
        this.preview = preview;
        surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Android creates the app's content providers at start; Picasso finds its context in one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The service must exist before the engine, since StarsEngine is an inner class created on
        // it below.
        service = Robolectric.setupService(StarsWallpaperService.class);
        final SurfaceHolder holder = new BitmapHolder();
        // Only the surface holder and the preview flag are overridden; the rest is the app's real
        // engine.
        engine = service.new StarsEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isPreview() {
                return EngineHost.this.preview;
            }
        };
    }

    /** Creates, sizes and shows the surface, as the system does when the wallpaper is shown. */
    public EngineHost show() {
        // The engine is created, then sized from the bitmap, then made visible, in the order the
        // system delivers these calls.
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        engine.onVisibilityChanged(true);
        return this;
    }

    /** Runs the main looper for count frames of 200 ms. */
    public EngineHost runFrames(int count) {
        for (int i = 0; i < count; i++) {
            // Moves the looper clock 200 ms ahead and runs what falls due, so a frame callback
            // scheduled within that time draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return this;
    }

    /** Lets background loads (Picasso) land, running frames meanwhile, until done() holds. */
    public EngineHost runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms real sleep plus one frame, about 10 s of wall time. The
        // loop returns quietly if done() never holds, so callers must check afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            runFrames(1);
        }
        return this;
    }

    private class BitmapHolder implements SurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // Every lock returns a canvas on the same bitmap, so anything the engine does not
            // repaint is left from the previous frame.
            return new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The shift comes before the copy, so after two posts previousFrame holds the first
            // frame and frame the second.
            previousFrame = frame;
            // An immutable copy, so later drawing into surface leaves the stored frame unchanged.
            frame = surface.copy(Bitmap.Config.ARGB_8888, false);
            frameCount++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public Surface getSurface() {
            // There is no real Surface; the engine only gets the canvas calls above.
            return null;
        }

        /**
         * Callbacks are ignored; the lifecycle calls come only from show().
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}

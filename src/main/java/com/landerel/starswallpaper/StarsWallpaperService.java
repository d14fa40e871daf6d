/*
 * Draws a live wallpaper of stars between a background bitmap and an overlay bitmap, redrawing
 * through a self-reposting handler task every 200 ms while visible. The engine reads its
 * appearance through a settings object backed by the default shared preferences. Preference
 * changes either update a field in place or clear the star list, which makes the next frame
 * rebuild the stars from the current layout. Touch gestures move the first star in the list to the
 * touched point, and the layout's positions are rotated the same way. The working layout is saved
 * when the wallpaper is hidden and compared with the last saved copy when it is shown again.
 */
package com.landerel.starswallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AssetUris;
import unnamed.BackgroundRenderer;
import unnamed.GalleryImage;
import unnamed.OverlayRenderer;
import unnamed.PreferenceSettings;
import unnamed.ScreenUtils;
import unnamed.Star;
import unnamed.StarLayout;
import unnamed.StarRenderer;
import unnamed.WallpaperSettings;
import unnamed.WallpaperUtils;

public class StarsWallpaperService extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each call builds a separate engine, so a preview and the home-screen wallpaper keep
        // their own stars, layout, bitmaps and gesture set.
        return new StarsEngine();
    }

    public class StarsEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        // gesture ids stored in the touch gesture preferences
        private static final int SINGLE_TAP = 0;
        private static final int DOUBLE_TAP = 1;
        private static final int LONG_PRESS = 2;
        private static final int DRAG_FOLLOW = 3;

        /**
         * Created without a looper argument, so it is bound to the thread that constructs the
         * engine, and every frame runs on that thread.
         */
        private final Handler handler = new Handler();
        /**
         * drawFrame reposts this task at its end, so one post starts a repeating draw loop.
         */
        private final Runnable drawTask = new Runnable() {
            @Override public void run() {
                drawFrame();
            }
        };

        /**
         * An empty list tells drawFrame to rebuild the stars, so clearing it is how settings
         * changes force a rebuild.
         */
        private List<Star> stars = new ArrayList<>();
        /**
         * Working positions, changed by moveStarTo; savedLayout is the copy last read or saved,
         * and equals between the two decides whether to save or reload.
         */
        public StarLayout starLayout = null;
        public StarLayout savedLayout = null;

        /**
         * Starts true so the first frame posted by the constructor draws before any visibility
         * callback arrives.
         */
        private boolean visible = true;

        /**
         * Left at identity in this class and applied to both the background and overlay bitmaps.
         */
        public Matrix matrix = new Matrix();

        public SharedPreferences prefs;

        private WallpaperSettings settings;
        public boolean dragging;
        private boolean touchEnabled;

        private int surfaceWidth;
        private int surfaceHeight;

        public Bitmap bgBitmap;
        public BackgroundRenderer bgRenderer;
        public GalleryImage background;
        /**
         * Set by onSurfaceChanged when the size changes, so the next frame moves the existing
         * stars instead of rebuilding them.
         */
        public boolean layoutDirty;
        public GestureDetector gestureDetector;
        public Set<Integer> gestures;
        private List<Integer> starTypes;

        public StarsEngine() {

            prefs = PreferenceManager.getDefaultSharedPreferences(StarsWallpaperService.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            settings = new PreferenceSettings(prefs);
            // The screen size stands in for the surface size until onSurfaceChanged reports the
            // real one.
            Point screenSize = ScreenUtils.getScreenSize(StarsWallpaperService.this);
            surfaceWidth = screenSize.x;
            surfaceHeight = screenSize.y;
            bgBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
            bgRenderer = new BackgroundRenderer(bgBitmap);

            // The overlay bitmap is later checked against the canvas size, not against the stored
            // surface size.
            overlayBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
            overlayRenderer = new OverlayRenderer(overlayBitmap);

            // Must run before the first frame, because createRandomStar reads starCount, starSize,
            // starJitter and starTypes.
            loadSettings();

            // Each of the three gesture callbacks acts only when touch is on and its gesture id is
            // in the current set. In preview, each accepted gesture also calls
            // settings.onPreviewTouch.
            gestureDetector = new GestureDetector(StarsWallpaperService.this, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if(touchEnabled && gestures.contains(SINGLE_TAP)) {
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        moveStarTo(x, y);
                        if ( isPreview() ) {
                            settings.onPreviewTouch();
                        }
                    }
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if(touchEnabled && gestures.contains(LONG_PRESS)) {
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        moveStarTo(x,y);
                        if ( isPreview() ) {
                            settings.onPreviewTouch();
                        }
                    }
                    super.onLongPress(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(touchEnabled && gestures.contains(DOUBLE_TAP)) {
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        moveStarTo(x,y);
                        if ( isPreview() ) {
                            settings.onPreviewTouch();
                        }
                    }
                    return super.onDoubleTap(e);
                }
            });
            // The first frame is drawn 100 ms after construction.
            handler.postDelayed(drawTask, 100);
        }

        private void drawFrame() {
            if (!visible) return;
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // With no stars, a null layout produces random stars and records their
                    // positions as a new layout. Otherwise new stars are placed at the stored
                    // positions.
                    if (stars.isEmpty()) {
                        boolean isPortrait = surfaceWidth < surfaceHeight;
                        if(starLayout == null) {
                            //create new positions for stars
                            List<int[]> positions = new ArrayList<>();
                            for (int i = 0; i < starCount; i++) {
                                Star star = createRandomStar();
                                stars.add(star);
                                positions.add(new int[]{star.x, star.y});
                            }
                            starLayout = new StarLayout(positions);
                            starLayout.setPortrait(isPortrait);
                        } else {
                            //use current layout with new stars
                            List<int[]> positions = starLayout.positions;
                            // On an orientation change, each point is rotated: x takes the old y,
                            // and y becomes height minus the old x. Example: a portrait point
                            // (200, 1500) on a landscape surface 1080 high becomes (1500, 880).
                            boolean switchLayout = isPortrait != starLayout.portrait;
                            for (int i = 0; i < starCount; i++) {
                                // If the layout holds fewer positions than starCount, only that
                                // many stars are built and the rest of the count is ignored.
                                if (i < positions.size()) {
                                    int[] current = positions.get(i);
                                    int x = switchLayout ? current[1] : current[0];
                                    int y = switchLayout ? surfaceHeight - current[0] : current[1];
                                    Star star = createStarAt(x,y);
                                    stars.add(star);
                                }
                            }
                        }
                    } else if(layoutDirty) {
                        boolean isPortrait = surfaceWidth < surfaceHeight;
                        List<int[]> positions = starLayout.positions;
                        boolean switchLayout = isPortrait != starLayout.portrait;
                        for (int i = 0; i < starCount; i++) {
                            if (i < positions.size()) {
                                int[] current = positions.get(i);
                                int x = switchLayout ? current[1] : current[0];
                                int y = switchLayout ? surfaceHeight - current[0] : current[1];
                                Star star = stars.get(i);
                                star.x = x;
                                star.y = y;
                            }
                        }
                        // Cleared so the repositioning runs once per size change.
                        layoutDirty = false;
                    }
                    // A replaced background bitmap is blank, so the recycle flag forces a redraw
                    // even if the image is unchanged.
                    boolean recycle = false;
                    if (bgBitmap != null) {
                        recycle = bgBitmap.getWidth() != surfaceWidth || bgBitmap.getHeight() != surfaceHeight;
                        if (recycle) {
                            bgBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                            bgRenderer.setBitmap(bgBitmap);
                        }
                    }
                    // The image is redrawn only when it differs from the one the renderer last
                    // drew, or when the bitmap was replaced. Otherwise the cached bitmap is
                    // reused. A null background leaves the bitmap as it was.
                    if (background != null) {
                        if (!background.equals(bgRenderer.image) || recycle)
                            bgRenderer.draw(background);
                    }
                    c.drawBitmap(bgBitmap, matrix, null);

                    // Stars are drawn after the background and before the overlay, so the overlay
                    // sits on top.
                    StarRenderer.drawStars(c, stars, glowColors);

                    recycle = false;
                    if (overlayBitmap != null) {
                        // Sized to the canvas rather than to surfaceWidth and surfaceHeight.
                        recycle = overlayBitmap.getWidth() != c.getWidth() || overlayBitmap.getHeight() != c.getHeight();

                        if (recycle) {
                            overlayBitmap = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
                            overlayRenderer.setBitmap(overlayBitmap);
                        }
                    }
                    if (overlay == null) {
                        overlayRenderer.draw(overlay);
                    } else {
                        if (!overlay.equals(overlayRenderer.image) || recycle)
                            overlayRenderer.draw(overlay);
                    }
                    c.drawBitmap(overlayBitmap, matrix, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Only a canvas that was actually locked is posted back.
                if (c != null)
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                    }
            }
            // Removing before reposting leaves at most one pending drawTask, even when
            // onVisibilityChanged has also posted one.
            handler.removeCallbacks(drawTask);
            if (visible)
                handler.postDelayed(drawTask, 200);
        }

        /**
         * Move a star on the screen to the specified (x, y) position
         * @return true if the position was changed, false if the star was not moved
         */
        private boolean moveStarTo(int x, int y) {
            // The first star is taken out, moved and appended, and the first layout position is
            // replaced the same way. This keeps index i in both lists pointing at the same star,
            // which the layoutDirty branch relies on. Example: stars A, B, C with a tap at (50,
            // 60) become B, C, A, with A at (50, 60).
            if(!stars.isEmpty() && visible) {
                Star temp = stars.remove(0);
                temp.x = x;
                temp.y = y;
                stars.add(temp);
                starLayout.positions.remove(0);
                starLayout.positions.add(new int[]{x, y});
                return true;
            } else {
                return false;
            }
        }

        /**
         * Create a new star with randomized radius, x and y positions, and color.
         */
        private Star createRandomStar() {
            double rx = WallpaperUtils.RANDOM.nextDouble();
            double ry = WallpaperUtils.RANDOM.nextDouble();
            int starX = (int) (surfaceWidth * rx);
            int starY = (int) (surfaceHeight * ry);
            // Integer division. Example: starSize 10 and starJitter 50 give (500 - 1) / 100 = 4.
            // The random part then truncates to 0 through 3, so the radius is 8 to 11 before
            // AssetUris.dpToPx.
            int variance = (starJitter * starSize - 1) / 100;

            int starRad =  (starSize - (int) (WallpaperUtils.RANDOM.nextFloat() * variance) + 1) ;
            int adjRad = AssetUris.dpToPx(starRad);

            // The fourth argument is a random value from 0 to 79.
            Star star = new Star(starX, starY, adjRad, WallpaperUtils.RANDOM.nextInt(80));
            // The type is picked uniformly from starTypes. An empty list would make nextInt throw
            // IllegalArgumentException.
            int type = starTypes.get(WallpaperUtils.RANDOM.nextInt(starTypes.size()));
            star.setType(type);
            return star;
        }

        /**
         * Uses the same radius and type rules as createRandomStar but at a given position. It is
         * used when rebuilding from a stored layout.
         */
        private Star createStarAt(int x, int y) {
            int variance = (starJitter * starSize - 1) / 100;
            int starRad =  (starSize - (int) (WallpaperUtils.RANDOM.nextFloat() * variance) + 1) ;
            int adjRad = AssetUris.dpToPx(starRad);
            Star star = new Star(x, y, adjRad, WallpaperUtils.RANDOM.nextInt(80));
            int type = starTypes.get(WallpaperUtils.RANDOM.nextInt(starTypes.size()));
            star.setType(type);
            return star;
        }

        /**
         * Initialize members with the current appearance settings.
         */
        public void loadSettings() {
            // Does not clear stars, so values that only matter when stars are built take effect at
            // the next rebuild.
            starCount = settings.getStarCount();
            starSize = settings.getStarSize();
            starJitter = settings.getStarJitter();
            starTypes = settings.getStarTypes();
            glowColors = settings.getGlowColors();
            touchEnabled = settings.isTouchEnabled();
            // The engine receives onTouchEvent calls only while this is on.
            setTouchEventsEnabled(touchEnabled);
            savedLayout = settings.getStarLayout();
            if(savedLayout != null) {
                // The working layout is a copy, so moves made by moveStarTo never change
                // savedLayout, and the equals checks in onVisibilityChanged can detect edits.
                starLayout = savedLayout.copy();
            }
            background = settings.getBackground();
            overlay = settings.getOverlay();

        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                                boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration in the constructor.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            System.gc();
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "touchEnabled" :
                    touchEnabled = settings.isTouchEnabled();
                    setTouchEventsEnabled(touchEnabled);
                    System.gc();
                    break;
                case "touchGestures" :
                    // The home-screen and preview engines each react only to their own gesture
                    // key, so changing one set leaves the other engine's gestures alone.
                    if(!isPreview()) gestures = settings.getTouchGestures();
                    break;
                case "touchGesturesPrev" :
                    if(isPreview()) gestures = settings.getPreviewTouchGestures();
                    break;
                // Reloads the count and the saved layout, then clears the stars so the next frame
                // rebuilds them. When no layout is saved, the current working layout is kept.
                case "star_count" :
                    if(!isPreview()) {
                        starCount = settings.getStarCount();
                        savedLayout = settings.getStarLayout();
                        if (savedLayout != null) {
                            starLayout = savedLayout.copy();
                        }
                        stars.clear();
                    }
                    break;
                // Same handling as star_count.
                case "keyBoolPos" :
                    if(!isPreview()) {
                        starCount = settings.getStarCount();
                        savedLayout = settings.getStarLayout();
                        if (savedLayout != null) {
                            starLayout = savedLayout.copy();
                        }
                        stars.clear();
                    }
                    break;
                case "star_glowclrs" :
                    glowColors = settings.getGlowColors();
                    break;
                // Gives every existing star a fresh random type without rebuilding the stars or
                // changing their positions.
                case "swlp_type" :
                    starTypes = settings.getStarTypes();
                    for(Star star : stars) {
                        int type = starTypes.get(WallpaperUtils.RANDOM.nextInt(starTypes.size()));
                        star.setType(type);
                    }
                    break;
                // Falls through, so a change to either key reloads both values and rerolls every
                // star's radius with the createRandomStar formula.
                case "star_size" :
                case "star_jitter" :
                    starJitter = settings.getStarJitter();
                    starSize = settings.getStarSize();
                    for(Star star : stars) {
                        int variance = (starJitter * starSize - 1) / 100;
                        star.radius = AssetUris.dpToPx(starSize - (int) (WallpaperUtils.RANDOM.nextFloat() * variance) + 1);
                    }
                    break;
                // Only the reference changes here. drawFrame notices the new image through its
                // equals check against the renderer's image.
                case "selectedbgUri" :
                    background = settings.getBackground();
                    break;
                case "selectedOverlay" :
                    overlay = settings.getOverlay();
                    break;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only a real change marks the layout dirty. The new size also triggers the background
            // bitmap resize in the next frame.
            if(surfaceWidth != width || surfaceHeight != height) {
                surfaceWidth = width;
                surfaceHeight = height;
                layoutDirty = true;
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The gesture set is chosen by whether this engine is a preview, matching the keys
            // handled in onSharedPreferenceChanged.
            gestures = isPreview() ? settings.getPreviewTouchGestures() : settings.getTouchGestures();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With visible false, drawFrame returns at once, even if a task is still queued.
            visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every event goes to the detector first, so taps, double taps and long presses are
            // handled alongside dragging.
            gestureDetector.onTouchEvent(event);
            if(touchEnabled && gestures.contains(DRAG_FOLLOW)) {
                int action = event.getAction();
                switch (action) {
                    // ACTION_DOWN falls into ACTION_MOVE, so the star jumps to the press point
                    // immediately.
                    case MotionEvent.ACTION_DOWN :
                        dragging = true;
                        // falls through
                    case MotionEvent.ACTION_MOVE :
                        if(dragging) {
                            moveStarTo((int) event.getX(), (int) event.getY());
                        }
                        break;
                    case MotionEvent.ACTION_UP :
                        dragging = false;
                        // In preview, the end of a drag is reported the same way as the other
                        // gestures.
                        if(isPreview()) settings.onPreviewTouch();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // On show, a working layout that differs from the last saved copy is replaced by
                // the stored one, and the stars are cleared. On hide, a changed layout is saved
                // and copied. Example: dragging a star makes the layouts differ, hiding saves it,
                // and showing again finds them equal, so the stars stay.
                if (starLayout != null && !starLayout.equals(savedLayout)) {
                    starLayout = settings.getStarLayout();
                    stars.clear(); //create new stars using the loaded layout
                }
                handler.post(drawTask);
            } else {
                if (starLayout != null && !starLayout.equals(savedLayout)) {
                    settings.setStarLayout(starLayout);
                    savedLayout = starLayout.copy(); //keep a copy so an unchanged layout is not saved again
                }
                handler.removeCallbacks(drawTask);
            }
        }
        /**
         * Read by createRandomStar and drawFrame. starCount is the upper bound on how many stars a
         * rebuild creates.
         */
        public int starCount;
        public int starSize;
        public int starJitter;
        public int[] glowColors;
        /**
         * Caches the image it last drew, which drawFrame compares against to skip redrawing the
         * overlay.
         */
        public OverlayRenderer overlayRenderer;
        public GalleryImage overlay;
        public Bitmap overlayBitmap;
    }
}

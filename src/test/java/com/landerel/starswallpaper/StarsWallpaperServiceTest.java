/*
 * Drives the wallpaper engine through EngineHost under Robolectric and checks drawn pixels and
 * star positions. Every test starts from the settings built in setUp: ten stars of type 2 at fixed
 * points, a red glow, a plain GREEN background and a portrait layout. Settings are written through
 * PreferenceSettings over the default shared preferences, and settingsReachARunningWallpaper shows
 * that changes made mid-test reach a running engine. Time moves only when idle or runFrames
 * advance the main looper, so the timing of double taps and long presses is set by hand.
 */
package com.landerel.starswallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GalleryImage;
import unnamed.PreferenceSettings;
import unnamed.ScreenUtils;
import unnamed.StarLayout;
import unnamed.WallpaperConfig;
import unnamed.WallpaperSettings;
import unnamed.WallpaperUtils;

@RunWith(RobolectricTestRunner.class)
public class StarsWallpaperServiceTest {
    private static final int GREEN = 0xFF208020;
    /**
     * Nine points form a 3 by 3 block in the upper part of a 270 by 480 surface, and a tenth sits
     * at (135, 400), where the bottom overlay later covers it; each pair is x, y in pixels.
     */
    private static final int[][] GRID = {{40, 40}, {135, 40}, {230, 40}, {40, 130}, {135, 130},
            {230, 130}, {40, 220}, {135, 220}, {230, 220}, {135, 400}};

    private WallpaperSettings settings;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so these preferences start empty in
        // every test.
        settings = new PreferenceSettings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        settings.setStarCount(GRID.length);
        // 20 dp with no jitter: a radius of 21 px at the test's density, 15 to 21 as stars twinkle.
        settings.setStarSize(20);
        settings.setStarJitter(0);
        // Only type 2, the eight-pointed star that the diagonal and glow probes are placed for.
        settings.setStarTypes(strings(2));
        settings.setGlowColors(strings(Color.RED));
        // A solid background, so any pixel that no star, glow or overlay covers reads exactly
        // GREEN.
        settings.setBackground(new GalleryImage(new WallpaperConfig(GREEN, false, null, 0).getUri(), 3));
        List<int[]> positions = new ArrayList<>();
        // Cloned so nothing done to the layout's arrays can change GRID, which the assertions keep
        // reading as the original points.
        for (int[] position : GRID) {
            positions.add(position.clone());
        }
        StarLayout layout = new StarLayout(positions);
        // Marks the points as portrait coordinates;
        // layoutIsSavedWhenHiddenAndRotatesWithTheSurface shows them remapped on a landscape
        // surface.
        layout.setPortrait(true);
        settings.setStarLayout(layout);
    }

    /**
     * Settings keep star types and glow colours as string sets, so each int becomes its decimal
     * string and duplicates collapse into one.
     */
    private static Set<String> strings(int... values) {
        Set<String> set = new HashSet<>();
        for (int value : values) {
            set.add(String.valueOf(value));
        }
        return set;
    }

    private static boolean isWhite(int pixel) {
        // Every channel must exceed 230, so the GREEN background and a tinted glow pixel never
        // pass.
        return Color.red(pixel) > 230 && Color.green(pixel) > 230 && Color.blue(pixel) > 230;
    }

    /** A point that only type 2's eight-pointed star covers, not type 0's sparkle. */
    private static int diagonal(Bitmap frame, int x, int y) {
        // For the star at (40, 40) this reads (44, 44), about 5.7 px out along the diagonal.
        return frame.getPixel(x + 4, y + 4);
    }

    /** Between two points of the eight-pointed star, inside its glow. */
    private static int glow(Bitmap frame, int x, int y) {
        // For the star at (40, 40) this reads (45, 27), about 13.9 px from the centre: inside the
        // 15 to 21 px radius.
        return frame.getPixel(x + 5, y - 13);
    }

    private static void touch(EngineHost host, int action, int x, int y) {
        // Down time and event time are both now, so each event stands alone; gesture timing comes
        // only from idle() calls between touches, since Robolectric's paused looper drives
        // SystemClock.
        long now = SystemClock.uptimeMillis();
        host.engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every callback that falls due, which
        // is how delayed gesture handling fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void visibleWallpaperDrawsBackgroundStarsThenOverlayEvery200Ms() throws Exception {
        settings.setOverlay(WallpaperUtils.getOverlays()[4]);
        // false gives the live, non-preview engine; show() makes it visible so it begins drawing.
        EngineHost host = new EngineHost(270, 480, false).show();
        // The buildings overlay is stretched over the bottom: it lands from Picasso a little later.
        host.runUntil(() -> host.frame != null && host.frame.getPixel(135, 400) == 0xFF2E2E3A);

        Bitmap frame = host.frame;
        assertEquals(GREEN, frame.getPixel(250, 300));
        // For each visible star: the centre and the diagonal are white, and the glow is reddened
        // by the RED glow colour without turning white.
        for (int[] star : Arrays.copyOf(GRID, 9)) {
            assertTrue(isWhite(frame.getPixel(star[0], star[1])));
            assertTrue(isWhite(diagonal(frame, star[0], star[1])));
            int glow = glow(frame, star[0], star[1]);
            // GREEN's red channel is 0x20 (32), so the glow must push red above 72 while staying
            // short of white.
            assertTrue(Color.red(glow) > Color.red(GREEN) + 40 && !isWhite(glow));
            // Outside the star's glow, the background shows.
            assertEquals(GREEN, frame.getPixel(star[0], star[1] + 45));
        }
        // The tenth star lies under the overlay.
        assertEquals(0xFF2E2E3A, frame.getPixel(135, 400));

        // Three frames add exactly three to frameCount, and consecutive frames differ because
        // stars change size as they twinkle.
        int frames = host.frameCount;
        host.runFrames(3);
        assertEquals(frames + 3, host.frameCount);
        assertFalse(host.frame.sameAs(host.previousFrame));
        // Once hidden, the engine stops drawing, so three more frame periods leave frameCount
        // unchanged.
        host.engine.onVisibilityChanged(false);
        host.runFrames(3);
        assertEquals(frames + 3, host.frameCount);
    }

    @Test
    public void eachGestureOfTheActiveSetMovesTheOldestStarToTheFinger() {
        // The preview engine uses only gesture 1, the double tap, which is checked at the end.
        settings.setPreviewTouchGestures(new HashSet<>(Arrays.asList(1)));
        EngineHost host = new EngineHost(270, 480, false).show().runFrames(1);
        // Each row holds a gesture id and the finger's x, y. Every row uses a fresh point, so a
        // star at the tail proves this gesture moved it.
        int[][] gestures = {{0, 10, 300}, {1, 20, 310}, {2, 30, 320}, {3, 40, 330}};
        for (int[] gesture : gestures) {
            // Only this gesture is active in the round, so the touch sequence below must match it
            // exactly.
            settings.setTouchGestures(new HashSet<>(Arrays.asList(gesture[0])));
            // The x of the oldest star, at the head of positions. After the gesture the head must
            // differ, because the oldest star is taken away and the moved one is appended at the
            // tail.
            int oldest = host.engine.starLayout.positions.get(0)[0];
            int x = gesture[1];
            int y = gesture[2];
            touch(host, MotionEvent.ACTION_DOWN, x, y);
            // Gesture 2 keeps the finger down for a second before lifting.
            if (gesture[0] == 2) {
                idle(1000);
            }
            touch(host, MotionEvent.ACTION_UP, x, y);
            // Gesture 1 adds a second tap 50 ms after the first.
            if (gesture[0] == 1) {
                idle(50);
                touch(host, MotionEvent.ACTION_DOWN, x, y);
                touch(host, MotionEvent.ACTION_UP, x, y);
            }
            // Lets any delayed gesture handling run before the layout is checked.
            idle(400);
            List<int[]> positions = host.engine.starLayout.positions;
            assertTrue(Arrays.equals(new int[]{x, y}, positions.get(positions.size() - 1)));
            assertNotEquals(oldest, positions.get(0)[0]);
            // On the next frame, the moved star is drawn white under the finger.
            host.runFrames(1);
            assertTrue(isWhite(host.frame.getPixel(x, y)));
        }

        // The preview runs on the preview set: double tap moves a star there, single tap doesn't.
        EngineHost preview = new EngineHost(270, 480, true).show().runFrames(1);
        touch(preview, MotionEvent.ACTION_DOWN, 50, 350);
        touch(preview, MotionEvent.ACTION_UP, 50, 350);
        idle(400);
        // GRID.length - 1 is the tail, where a moved star would land; a single tap must leave it
        // unchanged in the preview.
        assertFalse(Arrays.equals(new int[]{50, 350}, preview.engine.starLayout.positions.get(GRID.length - 1)));
        touch(preview, MotionEvent.ACTION_DOWN, 50, 350);
        touch(preview, MotionEvent.ACTION_UP, 50, 350);
        idle(50);
        touch(preview, MotionEvent.ACTION_DOWN, 50, 350);
        touch(preview, MotionEvent.ACTION_UP, 50, 350);
        idle(400);
        assertTrue(Arrays.equals(new int[]{50, 350}, preview.engine.starLayout.positions.get(GRID.length - 1)));

        // With touch off, nothing moves.
        settings.setTouchEnabled(false);
        // Every gesture is active, yet touch turned off must still block them all; idling 1000 ms
        // covers even the long-press hold.
        settings.setTouchGestures(new HashSet<>(Arrays.asList(0, 1, 2, 3)));
        touch(host, MotionEvent.ACTION_DOWN, 60, 360);
        touch(host, MotionEvent.ACTION_UP, 60, 360);
        idle(1000);
        List<int[]> positions = host.engine.starLayout.positions;
        assertFalse(Arrays.equals(new int[]{60, 360}, positions.get(positions.size() - 1)));
    }

    @Test
    public void settingsReachARunningWallpaper() throws Exception {
        EngineHost host = new EngineHost(270, 480, false).show().runFrames(1);
        // A preview engine runs beside the live one, to show which settings reach it as well.
        EngineHost preview = new EngineHost(270, 480, true).show().runFrames(1);
        int[] star = GRID[0];

        settings.setGlowColors(strings(Color.BLUE));
        host.runFrames(1);
        int glow = glow(host.frame, star[0], star[1]);
        // GREEN's blue channel is 0x20 (32), so blue must rise above 72. Red below 60 shows that
        // none of the old red glow remains.
        assertTrue(Color.blue(glow) > Color.blue(GREEN) + 40 && Color.red(glow) < 60);

        // With type 0 alone, the centre stays white but the diagonal point, which only type 2
        // covers, does not.
        settings.setStarTypes(strings(0));
        host.runFrames(1);
        assertTrue(isWhite(host.frame.getPixel(star[0], star[1])));
        assertFalse(isWhite(diagonal(host.frame, star[0], star[1])));

        // Size 4 dp: the star no longer reaches the point 6 px right of its centre.
        settings.setStarTypes(strings(2));
        settings.setStarSize(4);
        host.runFrames(1);
        assertFalse(isWhite(host.frame.getPixel(star[0] + 6, star[1])));
        settings.setStarSize(20);
        host.runFrames(1);
        assertTrue(isWhite(host.frame.getPixel(star[0] + 6, star[1])));

        // A new layout rebuilds the live wallpaper's stars, not the preview's.
        List<int[]> moved = new ArrayList<>();
        moved.add(new int[]{100, 300});
        StarLayout layout = new StarLayout(moved);
        layout.setPortrait(true);
        settings.setStarLayout(layout);
        // The count drops to 1 to match the one-point layout.
        settings.setStarCount(1);
        host.runFrames(1);
        preview.runFrames(1);
        assertTrue(isWhite(host.frame.getPixel(100, 300)));
        assertFalse(isWhite(host.frame.getPixel(star[0], star[1])));
        assertTrue(isWhite(preview.frame.getPixel(star[0], star[1])));

        settings.setBackground(new GalleryImage(new WallpaperConfig(Color.MAGENTA, false, null, 0).getUri(), 3));
        settings.setOverlay(WallpaperUtils.getOverlays()[4]);
        // Waits on the overlay's bottom-centre pixel. The left edge at (10, 460) must then show
        // the new MAGENTA background, so the overlay leaves that point uncovered.
        host.runUntil(() -> host.frame.getPixel(135, 460) == 0xFF2E2E3A);
        assertEquals(Color.MAGENTA, host.frame.getPixel(10, 460));

        settings.setTouchEnabled(false);
        // A lone ACTION_DOWN followed by 400 ms: with touch off, the only star stays at (100,
        // 300).
        touch(host, MotionEvent.ACTION_DOWN, 20, 20);
        idle(400);
        assertTrue(Arrays.equals(new int[]{100, 300}, host.engine.starLayout.positions.get(0)));
    }

    @Test
    public void layoutIsSavedWhenHiddenAndRotatesWithTheSurface() {
        EngineHost host = new EngineHost(270, 480, false).show().runFrames(1);
        // A single tap with the default gesture set moves a star to (100, 300).
        touch(host, MotionEvent.ACTION_DOWN, 100, 300);
        touch(host, MotionEvent.ACTION_UP, 100, 300);
        idle(400);
        // Hiding writes the engine's layout to settings, which the next lines read back.
        host.engine.onVisibilityChanged(false);
        List<int[]> saved = settings.getStarLayout().positions;
        assertTrue(Arrays.equals(new int[]{100, 300}, saved.get(saved.size() - 1)));

        // Showing again brings back the saved layout, dropping changes made since.
        settings.setTouchGestures(new HashSet<>(Arrays.asList(3)));
        // Changed only in the engine's memory; onVisibilityChanged(true) reloads from settings, so
        // this change is lost.
        host.engine.starLayout.positions.set(0, new int[]{5, 5});
        host.engine.onVisibilityChanged(true);
        host.runFrames(1);
        assertEquals(settings.getStarLayout(), host.engine.starLayout);

        // Turned to landscape: a portrait point (100, 300) lands at (300, 1080 - 100).
        EngineHost turned = new EngineHost(1920, 1080, false).show().runFrames(1);
        // On a 1920 by 1080 surface, the portrait y of 300 becomes x, and the portrait x of 100
        // becomes 100 up from the bottom: 1080 - 100 = 980.
        assertTrue(isWhite(turned.frame.getPixel(300, 980)));
        assertFalse(isWhite(turned.frame.getPixel(100, 300)));
    }

    @Test
    public void backgroundAndOverlayCoverASurfaceLargerThanTheScreenOnOneSide() throws Exception {
        // No stars, so every checked pixel is background or overlay.
        settings.setStarCount(0);
        Point screen = ScreenUtils.getScreenSize(RuntimeEnvironment.getApplication());
        // The surface is 80 px taller than the screen, so rows screen.y to screen.y + 79 lie past
        // it; y + 75 probes that strip.
        EngineHost host = new EngineHost(screen.x, screen.y + 80, false).show().runFrames(1);
        assertEquals(GREEN, host.frame.getPixel(screen.x / 2, screen.y + 75));

        settings.setOverlay(WallpaperUtils.getOverlays()[4]);
        host.runUntil(() -> host.frame.getPixel(screen.x / 2, screen.y + 75) == 0xFF2E2E3A);
        assertEquals(0xFF2E2E3A, host.frame.getPixel(screen.x / 2, screen.y + 75));
    }

    @Test
    public void backgroundsOfEachTypeAndOverlaysDraw() throws Exception {
        settings.setStarCount(0);
        EngineHost host = new EngineHost(270, 480, false).show().runFrames(1);

        // Bundled background 0; the test waits until its colour appears at the centre.
        settings.setBackground(WallpaperUtils.getBackgrounds()[0]);
        host.runUntil(() -> host.frame.getPixel(135, 240) == 0xFF14215A);
        assertEquals(0xFF14215A, host.frame.getPixel(135, 240));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_bg_1.webp");
        // A solid 40 by 80 image; the later probe at (5, 5) shows it is scaled to fill the whole
        // 270 by 480 surface, corners included.
        Bitmap imported = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        imported.eraseColor(0xFFC06010);
        try (FileOutputStream out = new FileOutputStream(file)) {
            imported.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        settings.setBackground(new GalleryImage(Uri.fromFile(file), 2, 2, false, 40, 80));
        host.runUntil(() -> host.frame.getPixel(135, 240) == 0xFFC06010);
        assertEquals(0xFFC06010, host.frame.getPixel(5, 5));

        // A bundled gradient, type 0: black at the top to blue at the bottom.
        settings.setBackground(new GalleryImage(new WallpaperConfig(Color.BLACK, true,
                new int[]{Color.BLACK, Color.BLUE}, 0).getUri(), 1));
        host.runFrames(1);
        // Top near black, bottom near full blue and middle above 100: a vertical blend, not a
        // step.
        assertTrue(Color.blue(host.frame.getPixel(135, 5)) < 10);
        assertTrue(Color.blue(host.frame.getPixel(135, 475)) > 240);
        assertTrue(Color.blue(host.frame.getPixel(135, 240)) > 100);

        settings.setBackground(new GalleryImage(new WallpaperConfig(GREEN, false, null, 0).getUri(), 3));
        host.runFrames(1);
        assertEquals(GREEN, host.frame.getPixel(135, 240));

        settings.setOverlay(WallpaperUtils.getOverlays()[0]);
        // The moon fits inside the surface, so it keeps its shape: transparent around it.
        host.runUntil(() -> host.frame.getPixel(190, 145) == 0xFFF2E6A0);
        assertEquals(0xFFF2E6A0, host.frame.getPixel(190, 145));
        assertEquals(GREEN, host.frame.getPixel(20, 460));

        // Setting the overlay to null clears the engine's overlay, and the next frame shows
        // background where the moon was.
        settings.setOverlay(null);
        host.runFrames(1);
        assertNull(host.engine.overlay);
        assertEquals(GREEN, host.frame.getPixel(190, 145));
    }
}

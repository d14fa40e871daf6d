/*
 * Robolectric tests of the wallpaper model. One test checks what a fresh install puts in the
 * engine and in the default settings. Another writes images, the overlay, a colour config and a
 * star layout to shared preferences and reads them back. A third checks how StarLayout copies and
 * compares. The first test depends on the preferences starting empty, with nothing saved before
 * its settings are read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.landerel.starswallpaper.EngineHost;

@RunWith(RobolectricTestRunner.class)
public class WallpaperModelTest {
    /**
     * Each call builds a new wrapper over the same default preferences, so every read comes from
     * storage rather than from an object the test just wrote to.
     */
    private static PreferenceSettings settings() {
        return new PreferenceSettings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void freshInstallShowsStarsOfEveryTypeOverTheDefaultBackground() {
        // One frame is run before the engine's fields are read.
        EngineHost host = new EngineHost(270, 480, false).show().runFrames(1);
        assertTrue(host.engine.glowColors.length >= 1);
        assertEquals(WallpaperUtils.getDefaultBackground(), host.engine.background);
        assertNull(host.engine.overlay);
        // Copying into an ArrayList lets the ordered list of types, here 0, 1, 2, be compared
        // whatever collection type the getter returns.
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(settings().getStarTypes()));
        assertTrue(settings().isTouchEnabled());
        // The settings screen edits the layout before the wallpaper ever saved one.
        assertEquals(settings().getStarCount(), settings().getStarLayout().positions.size());
        // The engine's layout must have as many positions as the stored star count, matching what
        // the settings screen reads.
        assertEquals(settings().getStarCount(), host.engine.starLayout.positions.size());
    }

    @Test
    public void imagesAndLayoutSurviveBeingStored() {
        GalleryImage imported = new GalleryImage(Uri.parse("file:///data/files/custom_bg_1.webp"), 2, 1, true, 640, 480);
        // The colour background carries its whole config, with red, a gradient over 1, 2, 3 and
        // type 14, inside its uri.
        GalleryImage colors = new GalleryImage(new WallpaperConfig(Color.RED, true, new int[]{1, 2, 3}, 14).getUri(), 3);
        settings().setBackgrounds(Arrays.asList(imported, colors));
        settings().setOverlay(imported);
        List<GalleryImage> stored = settings().getBackgrounds();
        // The list round trip relies on GalleryImage equality, while the overlay below is checked
        // field by field.
        assertEquals(Arrays.asList(imported, colors), stored);
        GalleryImage read = settings().getOverlay();
        assertEquals(imported.id, read.id);
        assertEquals(1, read.scaleType);
        assertTrue(read.enableRotation);
        assertEquals(640, read.width);
        assertEquals(480, read.height);
        // Storing null clears the overlay, so a later read gives null rather than the old image.
        settings().setOverlay(null);
        assertNull(settings().getOverlay());

        WallpaperConfig config = WallpaperUtils.parseWallpaperConfig(stored.get(1).uri);
        assertEquals(Color.RED, config.backgroundColor);
        assertTrue(config.useGradient);
        assertArrayEquals(new int[]{1, 2, 3}, config.gradientColors);
        assertEquals(14, config.gradientType);

        List<int[]> positions = new ArrayList<>();
        positions.add(new int[]{100, 300});
        StarLayout layout = new StarLayout(positions);
        // Orientation is set so the round trip also covers the portrait flag, which layout
        // equality compares.
        layout.setPortrait(true);
        settings().setStarLayout(layout);
        assertEquals(layout, settings().getStarLayout());
    }

    @Test
    public void layoutsAreEqualByPositionsAndOrientation() {
        List<int[]> positions = new ArrayList<>();
        positions.add(new int[]{1, 2});
        StarLayout layout = new StarLayout(positions);
        StarLayout copy = layout.copy();
        assertEquals(layout, copy);
        // The copy's inner array is changed; the next check proves the copy did not share arrays
        // with the original.
        copy.positions.get(0)[0] = 5;
        assertNotEquals(layout, copy);
        assertEquals(1, layout.positions.get(0)[0]);
        StarLayout turned = layout.copy();
        turned.setPortrait(true);
        // The positions are the same as the original's, so the portrait flag alone makes the
        // layouts unequal.
        assertFalse(layout.equals(turned));
    }
}

/*
 * Each call builds a new ColorExtractor, typed as ColorStore, over the activity's default shared
 * preferences. Every check therefore reads back what earlier calls saved, not in-memory state. One
 * fixed preset palette is passed in. The tests cover naming favourite colours, storing palettes
 * behind the preset, and ColorExtractor.extractColors on a bitmap.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's rules that the picker rests on, and the colours it finds in an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorExtractorTest {
    private static final int[] PRESET = {0xFF111111, 0xFF222222};
    /**
     * Built but never set up; only its context and preferences are used.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private ColorStore store() {
        return new ColorExtractor(activity, PreferenceManager.getDefaultSharedPreferences(activity),
                new ColorPaletteSource(activity), Arrays.asList(new ColorPalette("", PRESET, false)));
    }

    @Test
    public void aColourKeepsOneNameAndTheNewestComesFirst() {
        // Naming a colour that already has a name replaces the name and moves it to the front.
        // Blue, Red, then Navy leaves Navy, then Red.
        store().saveColorName(0xFF0000FF, "Blue");
        store().saveColorName(0xFFFF0000, "Red");
        store().saveColorName(0xFF0000FF, "Navy");
        List<ColorShade> favorites = store().getFavorites();
        assertEquals(2, favorites.size());
        assertEquals("Navy", favorites.get(0).name);
        assertEquals(0xFF0000FF, favorites.get(0).color);

        // Removal matches on colour alone: the name Anything does not match Red, yet Red goes.
        store().removeFavorite(new ColorShade("Anything", 0xFFFF0000));
        assertEquals(Arrays.asList(new ColorShade("Navy", 0xFF0000FF)), store().getFavorites());
    }

    @Test
    public void presetsAreAlwaysListedFirstAndNeverStored() {
        ColorStore store = store();
        // The repeated A is stored once, so together with the preset three palettes are listed.
        store.savePalette(new int[]{1, 2}, "A");
        store.savePalette(new int[]{3, 4}, "B");
        store.savePalette(new int[]{1, 2}, "A");
        List<ColorPalette> palettes = store().getPalettes(null);
        assertEquals(3, palettes.size());
        assertArrayEquals(PRESET, palettes.get(0).colors);
        assertFalse(palettes.get(0).removable);
        assertEquals("A", palettes.get(1).name);
        assertTrue(palettes.get(1).removable);

        // Adding the preset changes nothing, and adding B again keeps a single B. Removing A
        // leaves only B, stored as the string B,3,4: name first, then colours.
        store.addPalette(palettes.get(0));
        store.addPalette(palettes.get(2));
        store.removePalette(palettes.get(1));
        assertEquals(Arrays.asList("B,3,4"), store().getSavedPalettes());
        assertEquals(2, store().getPalettes(null).size());
        assertEquals(1, store().getPalettes("another key").size());
    }

    @Test
    public void extractedColoursAreTheOpaqueOnesMostFrequentFirst() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A fresh createBitmap image is fully transparent and gives null rather than an empty
        // array.
        assertNull(ColorExtractor.extractColors(image));

        image.eraseColor(0xFF204080);
        int[] pixels = new int[100];
        image.getPixels(pixels, 0, 10, 0, 0, 10, 10);
        // 30 near-whites, counted as one colour, their mean; 10 reds; 20 see-through
        for (int i = 0; i < 30; i++) {
            pixels[i] = i % 2 == 0 ? 0xFFF0F0F0 : 0xFFF2F2F2;
        }
        Arrays.fill(pixels, 30, 40, 0xFFFF0000);
        Arrays.fill(pixels, 40, 60, 0x00FF0000);
        image.setPixels(pixels, 0, 10, 0, 0, 10, 10);
        // Ordered by count: 50 background pixels (100 - 30 - 10 - 20), then 30 near-whites
        // averaging 0xF1 per channel from F0 and F2, then 10 reds. The 20 transparent reds are
        // left out.
        assertArrayEquals(new int[]{0xFF204080, 0xFFF1F1F1, 0xFFFF0000}, ColorExtractor.extractColors(image));
    }
}

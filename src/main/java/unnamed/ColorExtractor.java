/*
 * Implements ColorStore on one SharedPreferences instance. Each list is loaded as a JSON array of
 * strings, edited in memory and written back whole, and putFirst keeps entries in
 * most-recent-first order. Palettes go under the key the source supplies, named colours under a
 * fixed favourites key, and getPalettes lists the presets before the stored entries. extractColors
 * is a static helper that uses none of this state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colour picker's store, in SharedPreferences. A palette or a named colour is kept as one
 * string, "name,color,color...", in a JSON array under its key; names hold no commas (the
 * dialogs strip them). The presets are always listed and never stored.
 */
public class ColorExtractor implements ColorStore {
    private static final String KEY_FAVORITES = "colorFavorites";
    private static final String KEY_TAB = "colorPickerTab";
    private static final int MAX_EXTRACTED_COLORS = 5;

    private final SharedPreferences preferences;
    private final ColorSource source;
    private final List<ColorPalette> presets;

    public ColorExtractor(Context context, SharedPreferences preferences, ColorSource source, List<ColorPalette> presets) {
        this.preferences = preferences;
        this.source = source;
        this.presets = presets;
    }

    /**
     * Up to five dominant colours of bitmap, most frequent first, or null when it has no opaque
     * pixel. Pixels are counted in boxes of 32 levels a channel, and each colour is the mean of
     * its box.
     */
    public static int[] extractColors(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Allocates width * height ints at once, so memory grows with the bitmap's area.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // count, red, green and blue sums of each box
        Map<Integer, long[]> boxes = new HashMap<>();
        for (int pixel : pixels) {
            // Pixels under half alpha are skipped, so a fully transparent bitmap returns null.
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            // The mask keeps each channel's top three bits and drops alpha; e.g. 0xFF3A7F10 falls
            // in box 0x206000.
            long[] box = boxes.get(pixel & 0xE0E0E0);
            if (box == null) {
                box = new long[4];
                boxes.put(pixel & 0xE0E0E0, box);
            }
            box[0]++;
            box[1] += Color.red(pixel);
            box[2] += Color.green(pixel);
            box[3] += Color.blue(pixel);
        }
        if (boxes.isEmpty()) {
            return null;
        }

        List<long[]> sorted = new ArrayList<>(boxes.values());
        Collections.sort(sorted, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                // Comparing b to a sorts by pixel count, highest first; the sort is stable, so
                // ties keep the HashMap's iteration order.
                return Long.compare(b[0], a[0]);
            }
        });
        int[] colors = new int[Math.min(MAX_EXTRACTED_COLORS, sorted.size())];
        for (int i = 0; i < colors.length; i++) {
            long[] box = sorted.get(i);
            // Integer division of each sum by the count gives the box's mean; e.g. a red sum of
            // 300 over 4 pixels gives 75.
            colors[i] = Color.rgb((int) (box[1] / box[0]), (int) (box[2] / box[0]), (int) (box[3] / box[0]));
        }
        return colors;
    }

    /**
     * Moves palette to the front of the saved palettes, or saves it there; a preset stays where
     * it is.
     */
    @Override
    public void addPalette(ColorPalette palette) {
        // Matching uses the encoded string, so a palette matches a preset only when its name and
        // every colour agree.
        String entry = encode(palette.name, palette.colors);
        for (ColorPalette preset : presets) {
            if (entry.equals(encode(preset.name, preset.colors))) {
                return;
            }
        }
        putFirst(source.getPaletteKey(), entry);
    }

    @Override
    public void removePalette(ColorPalette palette) {
        List<String> saved = load(source.getPaletteKey());
        // remove(Object) drops only the first equal entry; putFirst keeps stored entries unique,
        // so there is no second one.
        saved.remove(encode(palette.name, palette.colors));
        store(source.getPaletteKey(), saved);
    }

    @Override
    public List<ColorPalette> getPalettes(String key) {
        // Presets come first in a new list, so callers may change the result without touching the
        // presets.
        List<ColorPalette> palettes = new ArrayList<>(presets);
        for (String entry : load(key != null ? key : source.getPaletteKey())) {
            // A limit of -1 keeps trailing empty parts, so a name-only entry gives one part and an
            // empty colour array.
            String[] parts = entry.split(",", -1);
            int[] colors = new int[parts.length - 1];
            for (int i = 1; i < parts.length; i++) {
                colors[i - 1] = Integer.parseInt(parts[i]);
            }
            // Stored palettes are always marked removable.
            palettes.add(new ColorPalette(parts[0], colors, true));
        }
        return palettes;
    }

    @Override
    public List<String> getSavedPalettes() {
        return load(source.getPaletteKey());
    }

    @Override
    public void savePalette(int[] colors, String name) {
        putFirst(source.getPaletteKey(), encode(name, colors));
    }

    /**
     * A colour has one name: naming it again replaces the name and moves it to the front.
     */
    @Override
    public void saveColorName(int color, String name) {
        List<String> saved = load(KEY_FAVORITES);
        removeColor(saved, color);
        saved.add(0, encode(name, new int[]{color}));
        store(KEY_FAVORITES, saved);
    }

    @Override
    public List<ColorShade> getFavorites() {
        List<ColorShade> favorites = new ArrayList<>();
        for (String entry : load(KEY_FAVORITES)) {
            // lastIndexOf finds the comma before the single colour; e.g. "Sky,-16776961" gives the
            // name Sky and the colour -16776961.
            int comma = entry.lastIndexOf(',');
            favorites.add(new ColorShade(entry.substring(0, comma), Integer.parseInt(entry.substring(comma + 1))));
        }
        return favorites;
    }

    @Override
    public void removeFavorite(ColorShade shade) {
        List<String> saved = load(KEY_FAVORITES);
        removeColor(saved, shade.color);
        store(KEY_FAVORITES, saved);
    }

    @Override
    public int getColorPickerTab() {
        // Defaults to tab 0 when none is stored.
        return preferences.getInt(KEY_TAB, 0);
    }

    @Override
    public void setColorPickerTab(int tab) {
        preferences.edit().putInt(KEY_TAB, tab).apply();
    }

    private static String encode(String name, int[] colors) {
        StringBuilder entry = new StringBuilder(name);
        for (int color : colors) {
            entry.append(',').append(color);
        }
        return entry.toString();
    }

    // Stores entry first under key, once
    private void putFirst(String key, String entry) {
        List<String> saved = load(key);
        // Removing before inserting keeps each entry once and moves an existing one to the front.
        saved.remove(entry);
        saved.add(0, entry);
        store(key, saved);
    }

    // Drops the named colours of color; a name holds no comma, so the colour follows the only one
    private static void removeColor(List<String> favorites, int color) {
        // Walks backwards, so removing an entry doesn't shift the indices still to visit.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).endsWith("," + color)) {
                favorites.remove(i);
            }
        }
    }

    private List<String> load(String key) {
        List<String> entries = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Data that fails to parse is reported, and the entries read before the error are
            // returned; the next store then overwrites the stored value.
            Crashlytics.logException(e);
        }
        return entries;
    }

    private void store(String key, List<String> entries) {
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // load already sees the change.
        preferences.edit().putString(key, new JSONArray(entries).toString()).apply();
    }
}

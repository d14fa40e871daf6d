/*
 * Implements WallpaperSettings with one SharedPreferences key per setting, each read with a
 * default when the key is absent. Number sets are stored as string sets and converted by
 * toIntegers and toStrings. Images are stored as JSON objects and lists of images as JSON arrays,
 * through toJson and fromJson. Writes use apply, which updates memory at once and saves to disk in
 * the background. Unreadable JSON is logged and replaced by a fallback on read, while a JSON
 * failure during a write is rethrown as IllegalStateException.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * WallpaperSettings kept in SharedPreferences. Images and the star layout are stored as JSON.
 */
public class PreferenceSettings implements WallpaperSettings {
    /**
     * These strings are the keys on the device; changing one leaves existing values under the old
     * key, unread.
     */
    private static final String TOUCH_ENABLED = "touchEnabled";
    private static final String TOUCH_GESTURES = "touchGestures";
    private static final String PREVIEW_TOUCH_GESTURES = "touchGesturesPrev";
    private static final String STAR_COUNT = "star_count";
    private static final String STAR_LAYOUT = "keyBoolPos";
    private static final String GLOW_COLORS = "star_glowclrs";
    private static final String STAR_TYPES = "swlp_type";
    private static final String STAR_SIZE = "star_size";
    private static final String STAR_JITTER = "star_jitter";
    private static final String BACKGROUND = "selectedbgUri";
    private static final String OVERLAY = "selectedOverlay";
    private static final String BACKGROUNDS = "customBackgrounds";
    private static final String OVERLAYS = "customOverlays";
    private static final String PREVIEW_TOUCHED = "previewTouched";

    /**
     * The defaults are string sets because only strings go into a string set; toIntegers parses
     * them on read.
     */
    private static final Set<String> DEFAULT_STAR_TYPES = new HashSet<>(Arrays.asList("0", "1", "2"));
    private static final Set<String> DEFAULT_GLOW_COLORS =
            new HashSet<>(Arrays.asList(String.valueOf(Color.BLUE), String.valueOf(Color.YELLOW)));
    /** Single tap and drag-follow. */
    private static final Set<String> DEFAULT_GESTURES = new HashSet<>(Arrays.asList("0", "3"));

    private final SharedPreferences prefs;

    public PreferenceSettings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public int getStarCount() {
        return prefs.getInt(STAR_COUNT, 30);
    }

    @Override
    public void setStarCount(int count) {
        prefs.edit().putInt(STAR_COUNT, count).apply();
    }

    @Override
    public int getStarSize() {
        return prefs.getInt(STAR_SIZE, 8);
    }

    @Override
    public void setStarSize(int size) {
        prefs.edit().putInt(STAR_SIZE, size).apply();
    }

    @Override
    public int getStarJitter() {
        return prefs.getInt(STAR_JITTER, 50);
    }

    @Override
    public void setStarJitter(int jitter) {
        prefs.edit().putInt(STAR_JITTER, jitter).apply();
    }

    /**
     * Every type when none is chosen, since a star needs a shape.
     */
    @Override
    public List<Integer> getStarTypes() {
        // The default covers a missing key, and the isEmpty test also covers an empty set that was
        // stored.
        Set<String> stored = prefs.getStringSet(STAR_TYPES, DEFAULT_STAR_TYPES);
        return new ArrayList<>(toIntegers(stored.isEmpty() ? DEFAULT_STAR_TYPES : stored));
    }

    @Override
    public void setStarTypes(Set<String> types) {
        prefs.edit().putStringSet(STAR_TYPES, types).apply();
    }

    @Override
    public int[] getGlowColors() {
        // The array follows HashSet iteration order, not the order the colours were chosen in; an
        // empty stored set gives an empty array.
        Set<Integer> colors = toIntegers(prefs.getStringSet(GLOW_COLORS, DEFAULT_GLOW_COLORS));
        int[] result = new int[colors.size()];
        int i = 0;
        for (int color : colors) {
            result[i++] = color;
        }
        return result;
    }

    @Override
    public void setGlowColors(Set<String> colors) {
        prefs.edit().putStringSet(GLOW_COLORS, colors).apply();
    }

    /**
     * The stored layout, or when none is stored, getStarCount() random positions over the display.
     */
    @Override
    public StarLayout getStarLayout() {
        String stored = prefs.getString(STAR_LAYOUT, null);
        if (stored != null) {
            // The stored form is {"portrait": ..., "positions": [[x, y], ...]}, as written by
            // setStarLayout; a missing field or malformed text falls through to a random layout.
            try {
                JSONObject json = new JSONObject(stored);
                JSONArray array = json.getJSONArray("positions");
                List<int[]> positions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONArray position = array.getJSONArray(i);
                    positions.add(new int[]{position.getInt(0), position.getInt(1)});
                }
                StarLayout layout = new StarLayout(positions);
                // The portrait flag records the orientation of the surface the positions were made
                // for.
                layout.setPortrait(json.getBoolean("portrait"));
                return layout;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Resources.getSystem() gives the whole display's metrics without a Context. Nothing is
        // saved here, so every call without a stored layout returns new random positions.
        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
        List<int[]> positions = new ArrayList<>();
        for (int i = 0; i < getStarCount(); i++) {
            // Each coordinate is a random fraction of the display size: with widthPixels 1080 and
            // nextDouble 0.5, x is 540.
            positions.add(new int[]{(int) (display.widthPixels * WallpaperUtils.RANDOM.nextDouble()),
                    (int) (display.heightPixels * WallpaperUtils.RANDOM.nextDouble())});
        }
        StarLayout layout = new StarLayout(positions);
        // The test is strict, so a square display counts as landscape.
        layout.setPortrait(display.widthPixels < display.heightPixels);
        return layout;
    }

    @Override
    public void setStarLayout(StarLayout layout) {
        try {
            JSONArray positions = new JSONArray();
            for (int[] position : layout.positions) {
                positions.put(new JSONArray().put(position[0]).put(position[1]));
            }
            JSONObject json = new JSONObject().put("portrait", layout.portrait).put("positions", positions);
            prefs.edit().putString(STAR_LAYOUT, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isTouchEnabled() {
        // Touch is on by default.
        return prefs.getBoolean(TOUCH_ENABLED, true);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        prefs.edit().putBoolean(TOUCH_ENABLED, enabled).apply();
    }

    @Override
    public Set<Integer> getTouchGestures() {
        // Both gesture sets start from DEFAULT_GESTURES but are stored under separate keys, so the
        // preview and the wallpaper can differ.
        return toIntegers(prefs.getStringSet(TOUCH_GESTURES, DEFAULT_GESTURES));
    }

    @Override
    public void setTouchGestures(Set<Integer> gestures) {
        // Each integer is stored as its decimal string so it fits in a string set.
        prefs.edit().putStringSet(TOUCH_GESTURES, toStrings(gestures)).apply();
    }

    @Override
    public Set<Integer> getPreviewTouchGestures() {
        return toIntegers(prefs.getStringSet(PREVIEW_TOUCH_GESTURES, DEFAULT_GESTURES));
    }

    @Override
    public void setPreviewTouchGestures(Set<Integer> gestures) {
        prefs.edit().putStringSet(PREVIEW_TOUCH_GESTURES, toStrings(gestures)).apply();
    }

    /**
     * Remembers that the user has moved stars in the preview.
     */
    @Override
    public void onPreviewTouch() {
        prefs.edit().putBoolean(PREVIEW_TOUCHED, true).apply();
    }

    /**
     * The stored background, or WallpaperUtils.getDefaultBackground() when none is.
     */
    @Override
    public GalleryImage getBackground() {
        GalleryImage background = readImage(prefs.getString(BACKGROUND, null));
        // readImage returns null both for a missing key and for unreadable JSON, so either case
        // returns the default.
        return background != null ? background : WallpaperUtils.getDefaultBackground();
    }

    @Override
    public void setBackground(GalleryImage background) {
        writeImage(BACKGROUND, background);
    }

    @Override
    public GalleryImage getOverlay() {
        // There is no default here: null means no overlay is chosen.
        return readImage(prefs.getString(OVERLAY, null));
    }

    @Override
    public void setOverlay(GalleryImage overlay) {
        writeImage(OVERLAY, overlay);
    }

    @Override
    public List<GalleryImage> getBackgrounds() {
        // A missing key reads as an empty list through the "[]" default in readImages.
        return readImages(BACKGROUNDS);
    }

    @Override
    public void setBackgrounds(List<GalleryImage> backgrounds) {
        writeImages(BACKGROUNDS, backgrounds);
    }

    @Override
    public List<GalleryImage> getOverlays() {
        return readImages(OVERLAYS);
    }

    @Override
    public void setOverlays(List<GalleryImage> overlays) {
        writeImages(OVERLAYS, overlays);
    }

    /**
     * A non-numeric entry makes Integer.parseInt throw NumberFormatException out of the getter;
     * entries that parse to the same number, such as "1" and "01", merge into one.
     */
    private static Set<Integer> toIntegers(Set<String> values) {
        Set<Integer> result = new HashSet<>();
        for (String value : values) {
            result.add(Integer.parseInt(value));
        }
        return result;
    }

    private static Set<String> toStrings(Set<Integer> values) {
        Set<String> result = new HashSet<>();
        for (int value : values) {
            result.add(String.valueOf(value));
        }
        return result;
    }

    /**
     * These field names must match the ones fromJson reads; the uri is stored as its string and
     * parsed back with Uri.parse.
     */
    private static JSONObject toJson(GalleryImage image) throws JSONException {
        return new JSONObject()
                .put("uri", image.uri.toString())
                .put("type", image.type)
                .put("scaleType", image.scaleType)
                .put("rotation", image.enableRotation)
                .put("width", image.width)
                .put("height", image.height);
    }

    private static GalleryImage fromJson(JSONObject json) throws JSONException {
        return new GalleryImage(Uri.parse(json.getString("uri")), json.getInt("type"),
                json.getInt("scaleType"), json.getBoolean("rotation"),
                json.getInt("width"), json.getInt("height"));
    }

    /**
     * A missing key gives null; unreadable or incomplete JSON is logged and also gives null.
     */
    private static GalleryImage readImage(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(stored));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null image removes the key.
     */
    private void writeImage(String key, GalleryImage image) {
        try {
            if (image == null) {
                // Removing the key instead of storing a value lets readImage find it missing and
                // return null.
                prefs.edit().remove(key).apply();
            } else {
                prefs.edit().putString(key, toJson(image).toString()).apply();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<GalleryImage> readImages(String key) {
        List<GalleryImage> images = new ArrayList<>();
        try {
            // Parsing stops at the first bad entry, and the images read before it are still
            // returned, so a partly damaged list comes back shorter instead of failing.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                images.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    private void writeImages(String key, List<GalleryImage> images) {
        try {
            JSONArray array = new JSONArray();
            for (GalleryImage image : images) {
                array.put(toJson(image));
            }
            // The whole list is rewritten on every call, so callers must pass the complete list,
            // not only the changes.
            prefs.edit().putString(key, array.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

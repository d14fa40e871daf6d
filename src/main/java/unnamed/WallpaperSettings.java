/*
 * Declares the stored values that the wallpaper and its settings screen read and write. These
 * cover star count, size, size variation, shapes, glow colours and positions, and the gestures
 * that move stars on the live wallpaper and in its preview. They also cover the chosen and
 * user-added background and overlay images. Star types and glow colours are written as sets of
 * strings and read back as integers.
 */
package unnamed;

import java.util.List;
import java.util.Set;

/**
 * The wallpaper's settings, shared by the wallpaper and its settings screen.
 */
public interface WallpaperSettings {
    int getStarCount();

    void setStarCount(int count);

    /** Star size in dp. */
    int getStarSize();

    void setStarSize(int size);

    /** How much star sizes vary, in percent of the size. */
    int getStarJitter();

    void setStarJitter(int jitter);

    /** The chosen star types (0, 1, 2), which shape the stars. */
    List<Integer> getStarTypes();

    /**
     * Each type is given as its decimal string, for example "2" for type 2, and read back as an
     * Integer.
     */
    void setStarTypes(Set<String> types);

    int[] getGlowColors();

    /**
     * Colours are given as decimal strings of their ARGB ints and read back as an int array.
     */
    void setGlowColors(Set<String> colors);

    /** The stars' positions. */
    StarLayout getStarLayout();

    void setStarLayout(StarLayout layout);

    boolean isTouchEnabled();

    void setTouchEnabled(boolean enabled);

    /** Gestures that move stars on the live wallpaper. */
    Set<Integer> getTouchGestures();

    void setTouchGestures(Set<Integer> gestures);

    /** Gestures that move stars in the wallpaper's preview. */
    Set<Integer> getPreviewTouchGestures();

    void setPreviewTouchGestures(Set<Integer> gestures);

    /** Called when a touch in the preview moved a star. */
    void onPreviewTouch();

    GalleryImage getBackground();

    void setBackground(GalleryImage background);

    /** The overlay, or null for none. */
    GalleryImage getOverlay();

    void setOverlay(GalleryImage overlay);

    /** The user's imported and colour backgrounds, newest first. */
    List<GalleryImage> getBackgrounds();

    void setBackgrounds(List<GalleryImage> backgrounds);

    /** The user's imported overlays, newest first. */
    List<GalleryImage> getOverlays();

    void setOverlays(List<GalleryImage> overlays);
}

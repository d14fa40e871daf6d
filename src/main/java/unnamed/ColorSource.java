/*
 * Abstracts the host of LoadColorPaletteView: ids for its layout, list and pick button, the key
 * its palettes are saved under, and an image pick flow. Call withIntentListener before start so
 * the pick's result reaches that listener; it returns the source, so the two calls can be chained.
 */
package unnamed;

import android.content.Intent;

import com.landerel.colors.customviews.LoadColorPaletteView;

/**
 * What LoadColorPaletteView needs from its host: its layout, where palettes are kept, and a
 * way to pick an image and get the result back.
 */
public interface ColorSource {
    int getLayoutId();

    int getListId();

    int getPickButtonId();

    String getPaletteKey();

    /**
     * An intent that picks an image or takes a photo, or null when none can be made.
     */
    Intent getPickIntent();

    String getFileProviderAuthority();

    /**
     * Sets the listener that the result of the next start gets.
     */
    ColorSource withIntentListener(LoadColorPaletteView.IntentListener listener);

    void start(Intent intent);
}

/*
 * Declares the storage behind the colour picker: palettes listed by key after the presets (also
 * available as raw strings), named favourite colours as ColorShade values, and the index of the
 * tab last shown. Only the contract is here; how values are kept is up to the implementation.
 */
package unnamed;

import java.util.List;

/**
 * Keeps the colour picker's palettes, named colours (the favourites) and last tab.
 */
public interface ColorStore {
    /**
     * Keeps palette at the front of the saved palettes.
     */
    void addPalette(ColorPalette palette);

    void removePalette(ColorPalette palette);

    /**
     * The presets, then the palettes saved under key, or under the store's own key when key is
     * null.
     */
    List<ColorPalette> getPalettes(String key);

    /**
     * The saved palettes as stored, one string each.
     */
    List<String> getSavedPalettes();

    void savePalette(int[] colors, String name);

    /**
     * Names color and makes it a favourite.
     */
    void saveColorName(int color, String name);

    /**
     * The named colours, newest first, in a list the caller may change.
     */
    List<ColorShade> getFavorites();

    void removeFavorite(ColorShade shade);

    int getColorPickerTab();

    void setColorPickerTab(int tab);
}

/*
 * A plain value holder; ColorExtractor builds stored palettes with removable set to true.
 */
package unnamed;

/**
 * A named set of colours. Presets are not removable; palettes the user saved are.
 */
public class ColorPalette {
    public final String name;
    public final int[] colors;
    public final boolean removable;

    public ColorPalette(String name, int[] colors, boolean removable) {
        this.name = name;
        this.colors = colors;
        this.removable = removable;
    }
}

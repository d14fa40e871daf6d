/*
 * Holds a name beside an ARGB colour int. Equality and hashing use only the colour, so a lookup
 * with a null-named shade still matches any shade of that colour.
 */
package unnamed;

import android.graphics.Color;

/**
 * A named colour. Shades are equal when their colours are, whatever their names.
 */
public class ColorShade {
    public final String name;
    public final int color;

    public ColorShade(String name, String hex) {
        this(name, Color.parseColor(hex));
    }

    public ColorShade(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorShade && ((ColorShade) obj).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}

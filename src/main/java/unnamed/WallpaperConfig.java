/*
 * Holds the settings of a colour background and encodes them as a query-string link. The
 * no-argument constructor leaves a single black colour with a centred gradient. The other
 * constructor sets the colour, the gradient switch, the gradient colours and the type, but not the
 * gradient centre or radius.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;

/**
 * A colour background: one colour, or a gradient of several (see ColorUtils for the types).
 */
public class WallpaperConfig {
    public int backgroundColor = Color.BLACK;
    public boolean useGradient;
    public int[] gradientColors;
    public int gradientType;
    /** Centre and radius of the gradient types that take them, as fractions of the area. */
    public float gradientX = 0.5f;
    public float gradientY = 0.5f;
    public float gradientRadius = 0.5f;

    public WallpaperConfig() {
    }

    public WallpaperConfig(int color, boolean isMulticolor, int[] multicolors, int backgroundType) {
        backgroundColor = color;
        useGradient = isMulticolor;
        gradientColors = multicolors;
        gradientType = backgroundType;
    }

    /**
     * The link that WallpaperUtils.parseWallpaperConfig reads back, e.g.
     * starslwp://bgcolors?color=-16777216&amp;isMulticolor=true&amp;multicolors=1_2_3&amp;backgroundType=10.
     */
    public Uri getUri() {
        // The scheme and host come from WallpaperUtils, which the reading side shares.
        Uri.Builder builder = new Uri.Builder()
                .scheme(WallpaperUtils.SCHEME)
                .authority(WallpaperUtils.HOST)
                .appendQueryParameter("color", String.valueOf(backgroundColor))
                .appendQueryParameter("isMulticolor", String.valueOf(useGradient));
        // Null gradientColors leaves out the parameter, and an empty array gives an empty value.
        // Colours are joined with underscores, so {-1, 5} becomes -1_5. The gradient centre and
        // radius are not encoded in the link.
        if (gradientColors != null) {
            StringBuilder colors = new StringBuilder();
            for (int color : gradientColors) {
                if (colors.length() > 0) {
                    colors.append('_');
                }
                colors.append(color);
            }
            builder.appendQueryParameter("multicolors", colors.toString());
        }
        return builder.appendQueryParameter("backgroundType", String.valueOf(gradientType)).build();
    }
}

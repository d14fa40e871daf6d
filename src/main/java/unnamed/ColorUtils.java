/*
 * Draws the wallpaper's colour backgrounds onto a Canvas. drawGradient turns a type number into a
 * Shader and fills the rectangle with it; the single colour and bitmap fills use the same
 * rectangle and optional hatch. The static Paint objects are shared by every call, so drawing must
 * stay on one thread. The hue and saturation helpers turn colours into whole-number HSV parts.
 */
package unnamed;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

/**
 * Paints colours and gradients. The gradient types are shared by the wallpaper's colour
 * backgrounds and the colour picker:
 * <ul>
 * <li>0 to 7: linear from edge to edge; the direction turns by 45 degrees a type, clockwise:
 * 0 top to bottom, 1 top left to bottom right, 2 left to right, 4 bottom to top, 6 right to
 * left.</li>
 * <li>8: radial around (x, y), given as fractions of the area, with radius a fraction of its
 * larger side; 9, 10, 11: radial around the centre, the bottom centre, the top centre, reaching
 * the farthest corner.</li>
 * <li>12: sweep around (x, y); 13, 14, 15: sweep around the centre, the bottom centre, the top
 * centre.</li>
 * <li>16 to 23: the directions of 0 to 7, mirrored: the colours run to the middle and back.</li>
 * <li>24: hard bands of equal width, left to right; 25: the same, top to bottom.</li>
 * </ul>
 * Any other type paints as type 0.
 */
public final class ColorUtils {
    /**
     * Reused across calls; each draw resets it first, so an earlier call's shader or dither never
     * carries over.
     */
    private static final Paint GRADIENT_PAINT = new Paint();
    private static final Paint TEXTURE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint FILL_PAINT = new Paint();

    static {
        // Mostly transparent black, so the hatch only darkens what lies beneath it; the
        // constructor's anti-alias flag keeps the diagonals smooth.
        TEXTURE_PAINT.setColor(0x1C000000);
        TEXTURE_PAINT.setStrokeWidth(AssetUris.dpToPx(1));
    }

    private ColorUtils() {
    }

    /**
     * Paints colors as a gradient of the given type over the area left, top, right, bottom.
     * dither smooths the banding of a large gradient; textured lays a faint diagonal hatch over it.
     */
    public static void drawGradient(Canvas canvas, int type, int[] colors, float x, float y, float radius,
                                    int left, int top, int right, int bottom,
                                    boolean dither, boolean textured) {
        GRADIENT_PAINT.reset();
        GRADIENT_PAINT.setDither(dither);
        GRADIENT_PAINT.setShader(createShader(type, colors, x, y, radius, left, top, right, bottom));
        canvas.drawRect(left, top, right, bottom, GRADIENT_PAINT);
        if (textured) {
            drawTexture(canvas, left, top, right, bottom);
        }
    }

    private static Shader createShader(int type, int[] colors, float x, float y, float radius,
                                       int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        float centerX = left + width / 2f;
        if (type >= 8 && type <= 15) {
            // type % 4 picks the centre within each group of four: 0 uses the given fractions, 1
            // the middle, 2 the bottom edge, 3 the top edge. For example, 10 and 14 both give 2
            // and centre on the bottom middle.
            float cx = type % 4 == 0 ? left + x * width : centerX;
            float cy;
            switch (type % 4) {
                case 0:
                    cy = top + y * height;
                    break;
                case 2:
                    cy = bottom;
                    break;
                case 3:
                    cy = top;
                    break;
                default:
                    cy = top + height / 2f;
            }
            if (type >= 12) {
                return new SweepGradient(cx, cy, colors, null);
            }
            // For types 9 to 11 the reach is the distance to the farthest corner, so the last
            // colour just touches it. With width 100 and height 200, type 9 gives hypot(50, 100) ≈
            // 111.8 and type 10 gives hypot(50, 200) ≈ 206.2.
            float reach = type == 8 ? radius * Math.max(width, height)
                    : (float) Math.hypot(width / 2f, Math.max(cy - top, bottom - cy));
            // RadialGradient rejects a radius of 0 or less, so reach is held at 1 or more, as when
            // radius is 0 or the area is empty.
            return new RadialGradient(cx, cy, Math.max(reach, 1f), colors, null, Shader.TileMode.CLAMP);
        }
        if (type == 24 || type == 25) {
            // Each colour appears twice, at the start and end of its band, so the shader jumps
            // instead of blending. Two colours give positions 0, 0.5, 0.5, 1, with the change at
            // the middle.
            int[] bands = new int[colors.length * 2];
            float[] positions = new float[colors.length * 2];
            for (int i = 0; i < colors.length; i++) {
                bands[2 * i] = colors[i];
                bands[2 * i + 1] = colors[i];
                positions[2 * i] = i / (float) colors.length;
                positions[2 * i + 1] = (i + 1) / (float) colors.length;
            }
            return type == 24
                    ? new LinearGradient(left, top, right, top, bands, positions, Shader.TileMode.CLAMP)
                    : new LinearGradient(left, top, left, bottom, bands, positions, Shader.TileMode.CLAMP);
        }
        int[] used = colors;
        int direction = type;
        // Mirroring builds 2n-1 colours: the list, then the list reversed without repeating its
        // last entry. For example, c0, c1, c2 becomes c0, c1, c2, c1, c0; with n = 3, index i = 3
        // reads 5-1-3 = 1.
        if (type >= 16 && type <= 23) {
            direction = type - 16;
            used = new int[colors.length * 2 - 1];
            for (int i = 0; i < used.length; i++) {
                used[i] = colors[i < colors.length ? i : used.length - 1 - i];
            }
        } else if (type < 0 || type > 7) {
            // Types not handled above, negative or above 25, paint top to bottom.
            direction = 0;
        }
        // (sin, cos) is the gradient's unit direction with y growing downward. 0 degrees gives (0,
        // 1), down; 90 gives (1, 0), right; 45 gives about 0.707 for both, toward the bottom
        // right.
        double angle = Math.toRadians(direction * 45);
        float dx = (float) Math.sin(angle);
        float dy = (float) Math.cos(angle);
        // half is the rectangle's extent along that direction, so the line runs from one edge or
        // corner to the opposite one. For width 100 and height 200 at 45 degrees, half = (70.7 +
        // 141.4) / 2 ≈ 106.
        float half = (Math.abs(dx) * width + Math.abs(dy) * height) / 2f;
        float centerY = top + height / 2f;
        return new LinearGradient(centerX - dx * half, centerY - dy * half, centerX + dx * half,
                centerY + dy * half, used, null, Shader.TileMode.CLAMP);
    }

    private static void drawTexture(Canvas canvas, int left, int top, int right, int bottom) {
        int step = AssetUris.dpToPx(8);
        int height = bottom - top;
        // save and restore confine the clip to the hatch, so later drawing on the canvas is not
        // clipped.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // Each line drops one height while shifting one height left, a 45 degree slope. Starts run
        // past right by that height so the lower right corner is covered too, and the clip trims
        // the overhang.
        for (int start = left; start < right + height; start += step) {
            canvas.drawLine(start, top, start - height, bottom, TEXTURE_PAINT);
        }
        canvas.restore();
    }

    /**
     * Paints several colours as a gradient of the given type over the area, dithered, as the
     * wallpaper paints them; its centre and radius are those of a new WallpaperConfig. stops and
     * positions are the colours' hues and saturations that MultiColorView keeps beside them (see
     * computeStops), and weights is the caller's scratch array: the paint needs the colours alone,
     * so each of them may be null.
     */
    public static void drawMultiColor(Canvas canvas, int type, int[] colors, int[] stops, int[] positions,
                                      float[] weights, int left, int top, int right, int bottom,
                                      boolean textured) {
        // The fixed 0.5 values matter only to types 8 and 12. Type 8 centres on the area with a
        // radius of half its larger side, for example 960 for 1080 by 1920.
        drawGradient(canvas, type, colors, 0.5f, 0.5f, 0.5f, left, top, right, bottom, true, textured);
    }

    /**
     * Fills the area with one colour.
     */
    public static void drawSingleColor(Canvas canvas, int color, int left, int top, int right, int bottom,
                                       boolean textured) {
        FILL_PAINT.reset();
        FILL_PAINT.setColor(color);
        canvas.drawRect(left, top, right, bottom, FILL_PAINT);
        if (textured) {
            drawTexture(canvas, left, top, right, bottom);
        }
    }

    /**
     * Fills the area with the tiled pattern of shader.
     */
    public static void drawScratch(Canvas canvas, int left, int top, int right, int bottom, boolean textured,
                                   BitmapShader shader) {
        FILL_PAINT.reset();
        FILL_PAINT.setShader(shader);
        canvas.drawRect(left, top, right, bottom, FILL_PAINT);
        if (textured) {
            drawTexture(canvas, left, top, right, bottom);
        }
    }

    /**
     * Each colour's hue in whole degrees, 0 to 359. out is filled and returned when it has the
     * right length, so a caller can keep one array.
     */
    public static int[] getHueValues(int[] colors, int[] out) {
        // A null or wrongly sized out is replaced by a new array, so callers must use the returned
        // array.
        int[] hues = out != null && out.length == colors.length ? out : new int[colors.length];
        float[] hsv = new float[3];
        for (int i = 0; i < colors.length; i++) {
            Color.colorToHSV(colors[i], hsv);
            // Hues just under 360 round to 360, which % 360 turns into 0; for example, 359.6 gives
            // 0.
            hues[i] = Math.round(hsv[0]) % 360;
        }
        return hues;
    }

    /**
     * Each colour's saturation in percent, reusing out as getHueValues does.
     */
    public static int[] getSaturationValues(int[] colors, int[] out) {
        int[] saturations = out != null && out.length == colors.length ? out : new int[colors.length];
        float[] hsv = new float[3];
        for (int i = 0; i < colors.length; i++) {
            Color.colorToHSV(colors[i], hsv);
            // HSV saturation runs 0 to 1, so this gives 0 to 100; for example, 0.456 becomes 46.
            saturations[i] = Math.round(hsv[1] * 100);
        }
        return saturations;
    }

    /**
     * The stops kept beside colors: their hues, as getHueValues gives them.
     */
    public static int[] computeStops(int[] colors, int[] stops) {
        return getHueValues(colors, stops);
    }

    /**
     * The positions kept beside colors: their saturations, as getSaturationValues gives them.
     */
    public static int[] computePositions(int[] colors, int[] positions) {
        return getSaturationValues(colors, positions);
    }
}

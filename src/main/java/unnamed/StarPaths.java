/*
 * Builds regular star outlines by walking around a centre and alternating between an outer and an
 * inner radius.
 */
package unnamed;

import android.graphics.Path;

/**
 * Outlines of the star types: 0 a four-pointed sparkle, 1 a five-pointed star, 2 an
 * eight-pointed star.
 */
public final class StarPaths {
    private static final int[] POINTS = {4, 5, 8};
    /** Inner radius as a share of the outer one, per type. */
    private static final float[] INNER = {0.25f, 0.4f, 0.55f};

    private StarPaths() {
    }

    /**
     * Replaces path with the outline of star type (0, 1 or 2) centred on (cx, cy), size across;
     * rotated turns it by half the angle between two points.
     */
    public static void buildStarPath(int type, Path path, float cx, float cy, float size, boolean rotated) {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        int points = POINTS[type];
        float outer = size / 2f;
        float inner = outer * INNER[type];
        double step = Math.PI / points;
        // The walk starts straight up, since screen y grows downward, and steps π/points: type 1
        // of size 20 gets ten vertices 36 degrees apart, at radius 10 and 4 in turn.
        double angle = -Math.PI / 2 + (rotated ? step : 0);
        path.reset();
        for (int i = 0; i < points * 2; i++) {
            float r = i % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            angle += step;
        }
        path.close();
    }
}

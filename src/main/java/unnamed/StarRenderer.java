/*
 * Draws each star as an optional radial glow behind a white outline from StarPaths, both scaled by
 * a twinkle factor taken from the star's frame. Each call advances every star by one frame, so the
 * rate of calls sets the twinkle speed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.List;

/**
 * Draws stars: each one glows in one of the glow colours and shows its type's shape, and both
 * swell and fade through its twinkle cycle.
 */
public final class StarRenderer {
    /**
     * The paints and the path are static and reused for every star, so two drawStars calls must
     * not run at the same time.
     */
    private static final Paint GLOW_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint STAR_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Path PATH = new Path();

    static {
        STAR_PAINT.setColor(Color.WHITE);
    }

    private StarRenderer() {
    }

    /**
     * Draws every star and moves each one a frame on in its twinkle cycle.
     */
    public static void drawStars(Canvas canvas, List<Star> stars, int[] glowColors) {
        for (Star star : stars) {
            // 1 at the start of the cycle, down to 0.7 halfway through.
            float twinkle = 0.85f + 0.15f * (float) Math.cos(2 * Math.PI * star.frame / Star.CYCLE);
            float size = 2 * star.radius * twinkle;
            if (glowColors != null && glowColors.length > 0) {
                int glow = glowColors[star.glow % glowColors.length];
                // The glow's alpha follows the twinkle: at 0.7 it is round(178.5) = 179. The
                // gradient runs from that colour at the centre to fully transparent at radius
                // size.
                int alpha = Math.round(255 * twinkle);
                GLOW_PAINT.setShader(new RadialGradient(star.x, star.y, size,
                        new int[]{Color.argb(alpha, Color.red(glow), Color.green(glow), Color.blue(glow)), 0},
                        null, Shader.TileMode.CLAMP));
                canvas.drawCircle(star.x, star.y, size, GLOW_PAINT);
            }
            StarPaths.buildStarPath(star.type, PATH, star.x, star.y, size, false);
            canvas.drawPath(PATH, STAR_PAINT);
            star.frame = (star.frame + 1) % Star.CYCLE;
        }
    }
}

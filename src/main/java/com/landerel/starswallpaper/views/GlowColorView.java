package com.landerel.starswallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;


/**
 * A view that displays a color glow
 */
public class GlowColorView extends View {
    public Paint shaderPaint;

    /**
     * Three gradient stops. All are zero (transparent) until setGlowColor is called.
     */
    public int[] glowColors = new int[3];

    /**
     * Constructor
     *
     * @param context Context
     */
    public GlowColorView(Context context) {
        super(context);

        shaderPaint = new Paint();
    }

    /**
     * Used for inflating
     *
     * @param context Context
     * @param atts    Attributes
     */
    public GlowColorView(Context context, @Nullable AttributeSet atts) {
        super(context, atts);

        shaderPaint = new Paint();
    }

    /**
     * Used for inflating
     *
     * @param context   Context
     * @param atts      Attributes
     * @param defStyle  Style
     */
    public GlowColorView(Context context, @Nullable AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);

        shaderPaint = new Paint();
    }

    /**
     * Draw the glow
     *
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception during drawing is swallowed, so a failure leaves a partly drawn frame
        // instead of crashing.
        try {
            float width = getWidth();
            float height = getHeight();
            Drawable backgroundDrawable = getBackground();

            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            }

            // Centred radial gradient with a radius of half the width and evenly spaced stops:
            // white centre, tinted middle, black edge. MIRROR reflects the gradient beyond the
            // radius, so the corners fade back.
            RadialGradient gradient = new RadialGradient(width / 2, height / 2,
                    width / 2, glowColors, null, Shader.TileMode.MIRROR);

            shaderPaint.setShader(gradient);

            // Black is painted first so the translucent middle stop blends against black. This
            // also covers the background drawn above.
            canvas.drawColor(Color.BLACK);
            canvas.drawPaint(shaderPaint);
        } catch (Exception e) {
            // Something went wrong, don't cause a fatal error
        }
    }

    /**
     * Set glow color
     *
     * @param glowColor Color to be used
     */
    public void setGlowColor(int glowColor) {
        glowColors[0] = Color.WHITE;
        // Keeps the RGB of glowColor and forces alpha to 0x66 (about 40%). For example, 0xff00ff00
        // becomes 0x6600ff00.
        glowColors[1] = (glowColor & 0xffffff) | 0x66000000;
        glowColors[2] = Color.BLACK;
    }
}

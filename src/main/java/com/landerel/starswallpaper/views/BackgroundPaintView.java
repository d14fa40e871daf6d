/*
 * Draws a wallpaper background preview in three layers: the shared background paint unless it is
 * disabled, then the ImageView content, then the configured gradient or solid colour on top.
 * setBackgroundProperties only stores the config, and it takes effect on the next draw.
 */
package com.landerel.starswallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.ColorUtils;
import unnamed.SharedMatrices;
import unnamed.WallpaperConfig;

/**
 * Background paint view
 */

public class BackgroundPaintView extends ScreenAspectRatioImageView {
    public WallpaperConfig backgroundProperties;
    public Paint fallbackPaint;
    public boolean backgroundPaintEnabled = true;

    // Constructor for linking

    /**
     * Constructor for linking
     *
     * @param context Context
     * @param attrs   Attrs
     */
    public BackgroundPaintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disable background paint
     */
    public void disableBackgroundPaint() {
        backgroundPaintEnabled = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backgroundPaintEnabled) {
            canvas.drawPaint(SharedMatrices.backgroundPaint);
        }

        // The image is drawn after the shared paint and before the config layer, so a non-null
        // config is drawn over the image.
        super.onDraw(canvas);

        // The field is read once into a local, so the null check and the draw calls below use the
        // same object even if the field is reassigned meanwhile.
        WallpaperConfig backgroundProperties = this.backgroundProperties;

        if (backgroundProperties != null) {
            // A gradient needs useGradient and at least two colours; a single colour or a null
            // array falls back to the solid backgroundColor fill.
            if (backgroundProperties.useGradient && backgroundProperties.gradientColors != null && backgroundProperties.gradientColors.length > 1) {
                ColorUtils.drawGradient(canvas, backgroundProperties.gradientType,
                        backgroundProperties.gradientColors, backgroundProperties.gradientX, backgroundProperties.gradientY,
                        backgroundProperties.gradientRadius,
                        0, 0, canvas.getWidth(), canvas.getHeight(),
                        true, false);
            } else {
                // No gradient

                if (fallbackPaint == null) {
                    fallbackPaint = new Paint();
                }

                // The reused Paint is reset on each draw so that only the colour set below
                // applies.
                fallbackPaint.reset();

                fallbackPaint.setColor(backgroundProperties.backgroundColor);

                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fallbackPaint);
            }
        }
    }

    /**
     * Set background properties
     *
     * @param backgroundProperties Background properties
     */
    public void setBackgroundProperties(WallpaperConfig backgroundProperties) {
        this.backgroundProperties = backgroundProperties;
    }
}

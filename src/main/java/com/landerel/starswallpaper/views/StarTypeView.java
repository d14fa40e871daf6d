package com.landerel.starswallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.StarPaths;

/**
 * A view that displays a star type
 */
public class StarTypeView extends View {
    public Paint fillPaint;
    public Path starPath;
    public int starType;

    /**
     * Constructor
     *
     * @param context Context
     */
    public StarTypeView(Context context) {
        super(context);

        fillPaint = new Paint();
        starPath = new Path();
    }

    /**
     * Used for inflating
     *
     * @param context Context
     * @param atts    Attributes
     */
    public StarTypeView(Context context, @Nullable AttributeSet atts) {
        super(context, atts);

        fillPaint = new Paint();
        starPath = new Path();
    }

    /**
     * Used for inflating
     *
     * @param context   Context
     * @param atts      Attributes
     * @param defStyle  Style
     */
    public StarTypeView(Context context, @Nullable AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);

        fillPaint = new Paint();
        starPath = new Path();
    }

    /**
     * Draw the star
     *
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception from building the path or drawing is swallowed, leaving a partly drawn
        // frame instead of a crash.
        try {
            float width = getWidth();
            float height = getHeight();
            Drawable backgroundDrawable = getBackground();

            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            }

            // Star is centred, with a size argument of the view width minus 10 px.
            StarPaths.buildStarPath(starType, starPath, width / 2,
                    height / 2, width - 10, false);

            // The same paint serves both fills, so its colour must be set before each draw call.
            fillPaint.setColor(Color.BLACK);

            // Fills the whole canvas, covering the background drawable drawn above.
            canvas.drawPaint(fillPaint);

            fillPaint.setColor(Color.WHITE);

            canvas.drawPath(starPath, fillPaint);
        } catch (Exception e) {
            // Something went wrong, don't cause a fatal error
        }
    }

    /**
     * Set star type
     *
     * @param starType Star type
     */
    public void setStarType(int starType) {
        // Does not invalidate. Callers must trigger a redraw for the new type to show.
        this.starType = starType;
    }
}

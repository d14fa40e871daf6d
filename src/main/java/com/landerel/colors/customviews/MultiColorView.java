/*
 * Swatch view that paints, through ColorUtils, either a scratch pattern, a single mainColor, or a
 * multi-color fill built from colors, stops, positions and weights. onDraw chooses the mode by
 * checking scratchMode first and then singleColorMode. configure and setMultiColorType with a list
 * switch to multi-color; setSingleColor, enableSingleColorMode and clearMultiColors switch back.
 * Only setScratchMode requests a redraw itself; the other setters change state that shows on the
 * next draw.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import unnamed.R;
import unnamed.BaseColorView;
import unnamed.ColorUtils;

public class MultiColorView extends BaseColorView {

    public int multiColorType;
    public boolean scratchMode;
    public boolean textured;
    public boolean singleColorMode;
    public int mainColor;

    public int[] gradientPositions;
    public int[] gradientStops;
    public int[] multiColors;
    public float[] weights;

    public BitmapShader patternShader;

    /**
     * Reads the textured and singleColor attributes. A nonzero singleColor turns on single-color
     * mode, so a color value of 0 counts as unset.
     */
    public MultiColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultiColorView, 0, 0);
        try {
            textured = array.getBoolean(R.styleable.MultiColorView_textured, false);
            int singlecolor = array.getColor(R.styleable.MultiColorView_singleColor, 0);
            if (singlecolor != 0){
                mainColor = singlecolor;
                singleColorMode = true;
            }
            if(array != null) {
                array.recycle();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }


        try {
            // The pattern is decoded once and tiles in both directions to fill any size; if
            // decoding fails, the failure is logged and patternShader stays null.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scratchPattern);
            patternShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void enableSingleColorMode() {
        singleColorMode = true;
    }

    /**
     * Switches to multi-color mode and keeps the caller's arrays by reference, so later changes
     * the caller makes to them show on the next draw.
     */
    public void configure(int multiColorType, int[] colors, int[] gradientStops, int[] gradientPositions, float[] weights){
        singleColorMode = false;
        this.multiColorType = multiColorType;
        this.multiColors = colors;
        this.gradientStops = gradientStops;
        this.gradientPositions = gradientPositions;
        this.weights = weights;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception during drawing is swallowed, so bad data leaves only what was already
        // drawn.
        try {

            // The top padding is used as the inset on every side
            int pL = getPaddingTop();
            int pT = getPaddingTop();

            Drawable xBgDrawable = getBackground();

            if (xBgDrawable != null) {
                xBgDrawable.draw(canvas);
            }

            // The area drawn is the view inset by the padding value on each side; a 100 by 60 view
            // with top padding 8 spans from (8, 8) to (92, 52).
            if (scratchMode) {
                ColorUtils.drawScratch(
                        canvas,
                        pL,
                        pT,
                        getWidth() - pL,
                        getHeight() - pT,
                        textured,
                        patternShader
                );
            } else {
                if (singleColorMode) {
                    ColorUtils.drawSingleColor(
                            canvas,
                            mainColor,
                            pL,
                            pT,
                            getWidth() - pL,
                            getHeight() - pT,
                            textured
                    );
                } else {
                    // A one-color list is drawn as a plain fill of that color; a null list is
                    // passed on to drawMultiColor.
                    if (multiColors != null && multiColors.length < 2) {
                        ColorUtils.drawSingleColor(
                                canvas,
                                multiColors[0],
                                pL,
                                pT,
                                getWidth() - pL,
                                getHeight() - pT,
                                textured
                        );
                    } else {
                        ColorUtils.drawMultiColor(
                                canvas,
                                multiColorType,
                                multiColors,
                                gradientStops,
                                gradientPositions,
                                weights,
                                pL,
                                pT,
                                getWidth() - pL,
                                getHeight() - pT,
                                textured
                        );
                    }
                }
            }
        }
        catch (Exception ex){

        }

    }

    public void setSingleColor(int color) {
        singleColorMode = true;
        mainColor = color;
    }

    @Override
    public void clearMultiColors() {
        singleColorMode = true;
        multiColors = null;
    }

    @Override
    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
    }

    public int getMultiColorType() {
        return multiColorType;
    }

    @Override
    public int[] getMultiColors() {
        return multiColors;
    }

    @Override
    public void setMultiColorType(int multiColorType) {
        this.multiColorType = multiColorType;
    }

    @Override
    public void setMultiColorType(List<Integer> colors){
        singleColorMode = false;

        if (multiColors == null || multiColors.length != colors.size()) {
            multiColors = new int[colors.size()];
        }

        int index = 0;
        for (Integer color : colors) {
            multiColors[index++] = color;
        }

        gradientPositions = ColorUtils.computePositions(multiColors, gradientPositions);
        gradientStops = ColorUtils.computeStops(multiColors, gradientStops);

        weights = new float[colors.size()];


    }

    public void setScratchMode(boolean scratchMode) {
        // Redraws only when the flag actually changes.
        if (this.scratchMode != scratchMode) {
            this.scratchMode = scratchMode;
            invalidate();
        }
    }
}

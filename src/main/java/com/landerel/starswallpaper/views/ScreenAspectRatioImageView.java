/*
 * Image view whose measured height follows the screen's width-to-height ratio. The constructor
 * captures the ratio, and onMeasure keeps the measured width and recomputes the height from it.
 */
package com.landerel.starswallpaper.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import unnamed.ScreenUtils;

/**
 * Image view that keeps the aspect ratio of the screen
 */
public class ScreenAspectRatioImageView extends ImageView {
    public float aspectRatio;

    // Constructor for linkage
    public ScreenAspectRatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Point size = ScreenUtils.getScreenSize(context);

        setRatio((float)size.x / size.y);
    }

    public boolean isPortrait() {
        return aspectRatio < 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero ratio keeps the standard ImageView measurement and avoids dividing by zero.
        if (aspectRatio == 0) {
            return;
        }

        try {
            int width = getMeasuredWidth();

            int adjustedWidth = width - getPaddingLeft() - getPaddingRight();

            // The ratio applies to the content area: on a 1080x1920 screen (ratio 0.5625), a 300
            // px width with 10 px side padding gives 280 / 0.5625 = 497, plus vertical padding.
            int height = (int)(adjustedWidth / aspectRatio);

            height += getPaddingTop() + getPaddingBottom();

            setMeasuredDimension(width, height);
        } catch (Exception e) {

        }
    }

    public void setRatio(float f) {
        aspectRatio = f;
    }
}

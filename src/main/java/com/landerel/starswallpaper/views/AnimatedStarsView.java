/*
 * Animates a fixed set of randomly placed stars for a limited time. initialize records the start
 * time and fills the type list and the five-colour palette. The first onDraw builds 15 stars from
 * the canvas size, and each draw passes that list and palette to StarRenderer, then schedules the
 * next frame until animationDuration has passed since startTime.
 */
package com.landerel.starswallpaper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.AssetUris;
import unnamed.Star;
import unnamed.StarRenderer;

public class AnimatedStarsView extends View {
    /**
     * The delay between frames is 1000 / framesPerSecond ms, so the default of 4 gives 250 ms.
     */
    public int framesPerSecond = 4;
    public long animationDuration = TimeUnit.MINUTES.toMillis(1);
    public long startTime;
    /**
     * Null until the first onDraw fills it; the same stars are reused for every later frame, so a
     * size change does not re-place them.
     */
    public List<Star> stars = null;
    public List<Integer> starTypes;
    public Random random = new Random();
    public int[] starColors;

    public AnimatedStarsView(Context context) {
        super(context);

        initialize();
    }

    public AnimatedStarsView(
            Context context,
            @Nullable AttributeSet set) {
        super(context, set);

        initialize();
    }

    public AnimatedStarsView(
            Context context,
            @Nullable AttributeSet set,
            int defStyle) {
        super(context, set, defStyle);

        initialize();
    }

    public void initialize() {
        startTime = System.currentTimeMillis();

        postInvalidate();

        starTypes = new ArrayList<Integer>();

        starTypes.add(0);
        starTypes.add(1);
        starTypes.add(2);
        starColors = new int[]{
                0xffff0000,
                0xff888888,
                0xff00ff00,
                0xff0000ff,
                0xffffff00
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        long currentTime = System.currentTimeMillis();

        long timeSinceStart = currentTime - startTime;

        if (stars == null) {
            int startPos = getPaddingStart();

            // The start padding serves as the margin on all four sides: a 1080 px wide canvas with
            // 16 px padding gives maxXPos 1048 and x from 16 to 1063.
            int maxXPos = canvas.getWidth() - startPos * 2;
            int maxYPos = canvas.getHeight() - startPos * 2;

            stars = new ArrayList<Star>();

            double starPosX;
            double starPosY;

            int numStarSizes = 20;

            int minStarSize = 4;
            int starDim;
            int frameNum;

            for (int i = 0; i < 15; ++i) {
                starPosX = maxXPos;
                starPosX *= random.nextDouble();

                starPosY = maxYPos;
                starPosY *= random.nextDouble();
                // The size passed to dpToPx ranges from 4 to 23, and frameNum starts each star at
                // a frame from 0 to 29.
                starDim = AssetUris.dpToPx(random.nextInt(numStarSizes) + minStarSize);
                frameNum = random.nextInt(30);

                Star star = new Star(startPos + (int)starPosX,
                        startPos + (int)starPosY, starDim, frameNum);

                // Only star types 0, 1 or 2 are ever assigned.
                star.setType(starTypes.get(random.nextInt(starTypes.size())));

                stars.add(star);
            }
        }

        StarRenderer.drawStars(canvas, stars, starColors);

        // startTime is set only in initialize, so after one minute no draw schedules another one,
        // which is roughly 240 frames at the default rate.
        if (timeSinceStart < animationDuration) {
            postInvalidateDelayed(1000 / framesPerSecond);
        }
    }
}

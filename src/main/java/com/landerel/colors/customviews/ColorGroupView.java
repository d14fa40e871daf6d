/*
 * Paints a rows-by-columns grid of filled rectangles, one ColorShade per cell, filling each column
 * top to bottom before moving right. The grid size comes from the rows and columns XML attributes
 * and defaults to 5 by 5. Shades must be supplied through setNamedColorEntities before a draw.
 * When there are fewer shades than cells, they repeat from the first.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.R;
import unnamed.BaseColorView;
import unnamed.ColorShade;

public class ColorGroupView extends BaseColorView {
    public ColorShade [] namedColorEntities;
    public Paint paint;
    public int rows;
    public int columns;

    public ColorGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ColorGroupView, 0, 0);

        try {
            // 5 is used when the attribute is missing from the XML.
            rows = a.getInteger(R.styleable.ColorGroupView_rows,5);
            columns = a.getInteger(R.styleable.ColorGroupView_columns,5);
            if(a != null){
                // recycle returns the TypedArray to the framework, so it must not be read after
                // this.
                a.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception while drawing, for example a null shade array, ends this pass without
        // painting the rest of the grid.
        try{
            // Top padding is used for every side: it is subtracted here and again in the cell
            // sizes below. For example, width 110 and padding 5 give (105 - 5) / 5 = 20 px per
            // cell with 5 columns.
            int padding = getPaddingTop();
            int width = getWidth() - padding ;
            int height = getHeight() - padding ;

            Drawable background = getBackground();

            if (background != null) {
                background.draw(canvas);
            }

            int num = 0;
            float rectWidth = (float)(width - padding)/columns ;
            float rectHeight = (float)(height - padding)/rows ;

            // The grid fills column by column.
            for(int col = 0 ; col < columns ; col++)
            {
                for(int row = 0; row < rows ; row++){
                    float startXOffset = padding + (col * rectWidth);
                    float startYOffset = padding  + (row * rectHeight);
                    // The modulo wraps shades: with 3 shades and 25 cells, cell 3 reuses shade 0.
                    paint.setColor(namedColorEntities[num % namedColorEntities.length].color);
                    canvas.drawRect(startXOffset,startYOffset,
                            startXOffset+rectWidth,
                            startYOffset + rectHeight,
                            paint);
                    num ++;
                }
            }
        }catch (Exception ignored){

        }
    }

    public void setNamedColorEntities(ColorShade [] namedColorEntities) {
        // Does not invalidate, so new shades appear on the next redraw.
        this.namedColorEntities = namedColorEntities;
    }
}

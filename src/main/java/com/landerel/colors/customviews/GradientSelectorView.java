/*
 * Draws a horizontal strip of square color swatches, one per entry in multiColors. A rounded
 * highlight sits behind selectedIndex, and each swatch has a small delete badge at its top-right
 * corner. Each swatch is as wide as the view is tall, so a touch's x divided by the height gives
 * its swatch index. Tapping a swatch selects it and pushes its color into colorSelector. Tapping a
 * badge removes that color and shrinks this view's and scrollView's widths by one swatch.
 * scrollView and scrollContent must be set before the first draw, and every draw reports the whole
 * list to the listener.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.AssetUris;
import unnamed.ColorSelector;

public class GradientSelectorView extends View implements View.OnTouchListener{
        private final Paint paint = new Paint();
        private final RectF rect;
        /**
         * Sizes in pixels, converted from dp in the constructor.
         */
        public float cornerRadius;
        public float spacing;
        public float padding;
        public float strokeWidth;
        public ColorSelector colorSelector;
        public HorizontalScrollView scrollView;
        public View scrollContent;


        public ColorChangeListener callback;
        public List<Integer> multiColors;
        /**
         * -1 means no swatch is selected; otherwise it indexes multiColors for drawing,
         * replaceColor and touches.
         */
        public int selectedIndex;

        public GradientSelectorView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            multiColors = new ArrayList<>();
            selectedIndex = -1;
            rect = new RectF();
            setOnTouchListener(this);
            needsResize= true;
            cornerRadius = AssetUris.dpToPx(5);
            spacing = AssetUris.dpToPx(1);
            padding = AssetUris.dpToPx(2);
            strokeWidth = AssetUris.dpToPx(3) * 0.5f;
        }


        // negative: delete badge of swatch (-result - 1) was hit, positive: swatch (result - 1) was hit
        private int hitTestSwatch(float x, float y) {
            // Swatches are squares whose side is the view height h; i is the swatch under x.
            int swatchHeight = getHeight();
            int i = (int)(x / swatchHeight);
            float xOffset = x - i * swatchHeight;

            // The badge zone is the right 2/5 and top 3/5 of a swatch. With h = 100, x = 270 and y
            // = 20: i = 2 and xOffset = 70, so the result is -3. With x = 230 and y = 50, xOffset
            // is 30, so the result is 3. Touches within 5 px of a swatch's side edges or top
            // return 0.
            if(xOffset >= (swatchHeight * 3 / 5f) && y <= swatchHeight * 3 / 5f)
                return -(i+1);
            else if(xOffset >= 5 && xOffset <= swatchHeight - 5
                    && y >= 5 && y <= swatchHeight)
                return i+1;
            else
                return 0;
        }

        public void addColor(int c){
            // The new color becomes selected. With 3 colors, selectedIndex becomes 3, which is its
            // index once appended.
            selectedIndex = multiColors.size();
            multiColors.add(c);
        }

        public void replaceColor(int c){
            // When selectedIndex is inside the list, the entry is replaced in place. When it
            // equals the size, nothing is removed and the color is appended.
            if(selectedIndex < multiColors.size())
                multiColors.remove(selectedIndex);
            try {
                multiColors.add(selectedIndex, c);
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        /**
         * Empties and deselects the strip, collapses this view and scrollView to width 0, and sets
         * needsResize so the next draw recomputes scrollView's width.
         */
        public void reset(){
            needsResize= true;
            multiColors.clear();
            multiColors = new ArrayList<Integer>();
            selectedIndex = -1;

            getLayoutParams().width = 0;
            requestLayout();

            scrollView.getLayoutParams().width = 0;
            scrollView.requestLayout();

        }

    public List<Integer> getMultiColors() {
        // Returns the live list, so changes made by callers affect the next draw.
        return multiColors;

        }

        public boolean needsResize;
        @Override
        synchronized public void onDraw(Canvas canvas) {

            if(needsResize){
                // The cap is one less than the number of swatches that fit in scrollContent.
                // scrollView gets this view's width, limited to that cap. For example, content 500
                // and height 100 give a cap of 4, so a 600 px strip gets a 400 px scrollView.
                int maxSwatches = (int) ((float) scrollContent.getWidth() / getHeight()) -1;
                scrollView.getLayoutParams().width =
                    getWidth() <= (getHeight() * maxSwatches )?
                            getWidth() : maxSwatches * getHeight();
                scrollView.requestLayout();

                needsResize = false;

        }
        int swatchSize=getHeight();
        int swatchCenter = swatchSize/2;

        float height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.gradientBackground));

        if (selectedIndex != -1) {
            // The highlight fills the selected swatch's square, inset by padding on every side.
            int selectedSwatchLeft = selectedIndex * swatchSize;
            rect.left = selectedSwatchLeft + padding;
            rect.top = padding;
            rect.right = selectedSwatchLeft + swatchSize - padding;
            rect.bottom = height - padding;

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        //draw swatches
        rect.top = cornerRadius ;
        rect.bottom = height - cornerRadius;
        // swatchCenter starts at h/2 and advances by h per color, so swatch k spans k*h to
        // (k+1)*h, inset by cornerRadius.
        for (int color : multiColors) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getResources().getColor(R.color.gradientStroke));
            rect.left = swatchCenter - (swatchSize/2) + cornerRadius;
            rect.top = cornerRadius;
            rect.right = swatchCenter + (swatchSize/2) - cornerRadius;
            rect.bottom = height - cornerRadius;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            paint.setStyle(Paint.Style.FILL);
            rect.left = swatchCenter - (swatchSize/2) + cornerRadius;
            rect.top = cornerRadius;
            rect.right = swatchCenter + (swatchSize/2) - cornerRadius;
            rect.bottom = height - cornerRadius;
            paint.setColor(color);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // A round-capped point of width 2h/5 draws the badge circle, centered h/5 in from the
            // swatch's right and top edges.
            paint.setStrokeWidth(2* swatchSize/5);
            paint.setColor(getResources().getColor(R.color.gradientPoint));
            canvas.drawPoint(swatchCenter + (swatchSize /2) -( swatchSize /5), swatchSize/5, paint);
            //draw dot minus x
            float xoffset = swatchSize /8;
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            paint.setAlpha(200);
            // Two crossing lines, inset by h/8 inside the badge's square, draw its cross mark.
            canvas.drawLine(swatchCenter + (swatchSize /2) - (2* swatchSize /5) + xoffset, xoffset, swatchCenter + (swatchSize /2) - xoffset, (2* swatchSize /5) - xoffset , paint);
            canvas.drawLine(swatchCenter + (swatchSize /2) - xoffset, xoffset, swatchCenter + (swatchSize /2) - (2* swatchSize /5) + xoffset, (2* swatchSize /5) - xoffset , paint);
            swatchCenter += swatchSize;
            paint.setAlpha(255);
        }

        // The listener hears the full list after every draw, not only after edits.
        if(callback != null)
            callback.onColorsChanged(multiColors);
    }

        public interface ColorChangeListener{
            void onColorsChanged(List<Integer> colors);
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try{
                // Only ACTION_DOWN is handled; all other events return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int index = hitTestSwatch(event.getX(), event.getY());
                    if(index < 0){
                        int swatchHeight = getHeight();
                        try {
                            // Converts the badge code back to a list index, e.g. -3 becomes 2. A
                            // badge past the last color throws, and the touch is left unconsumed.
                            multiColors.remove((-index) - 1);
                        }catch (IndexOutOfBoundsException e){
                            return false;
                        }
                        // One swatch fewer needs one swatch height less width.
                        getLayoutParams().width -= swatchHeight ;
                        requestLayout();
                        int maxSwatches = (int) ((float) scrollContent.getWidth() / getHeight()) -1;
                        // scrollView shrinks only while this view fits within the cap and
                        // scrollView is at least one swatch wide.
                        if(scrollView != null && getWidth() <= (getHeight() * maxSwatches )
                                && scrollView.getLayoutParams().width >= swatchHeight){
                                scrollView.getLayoutParams().width -= swatchHeight;
                                scrollView.requestLayout();
                        }

                        // After a delete, the swatch before the removed one is selected: index -3
                        // (swatch 2) gives 1. Removing the first swatch selects the new first, or
                        // resets the strip if nothing remains.
                        if(index < -1)
                            selectedIndex = -(index+1) - 1;
                        else if(multiColors.size() > 0)
                            selectedIndex = 0;
                        else{
                            selectedIndex = -1;
                            reset();
                        }

                        invalidate();
                        return true;
                    }
                    else if (index > 0 && index <= multiColors.size()) {
                        try {
                            // Hit codes are 1-based, so subtract one for the list index.
                            selectedIndex = index -1;
                            // Pushes the color into the selector, then asks it to notify its own
                            // listener.
                            colorSelector.setSelectedColor(multiColors.get(selectedIndex));
                            colorSelector.notifyColorChanged();

                        }catch (Exception ignore){

                        }
                        invalidate();
                        return  true;
                    }
                }
            }catch (Exception e){

            }
            return false;
        }

        public void setCallback(ColorChangeListener callback) {
            this.callback = callback;
        }

        /**
         * null leaves the strip unchanged. Each color goes through addColor, so the last one ends
         * up selected.
         */
        public void setInitialMultiColors(int[] colors) {
            if(colors == null)
                return;

            for (int c : colors) {
                addColor(c);
            }
        }



}

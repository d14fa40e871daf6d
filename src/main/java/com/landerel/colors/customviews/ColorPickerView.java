/*
 * Adapts a base color picker view to the ColorSelector interface. Change notifications and
 * center-circle touches report the inherited mSelectedColor to the listener, and setSelectedColor
 * redraws after delegating to the base class. The preference store is ignored.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ColorSelector;
import unnamed.ColorStore;

public class ColorPickerView extends unnamed.ColorPickerView  implements ColorSelector {
    public ColorSelector.ColorChangeListener callback;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void notifyColorChanged() {
        if(callback != null)
            callback.onColorChanged(mSelectedColor);
    }

    @Override
    public boolean handleCenterTouch(final float x, final float y) {
        // A touch inside the center circle reports onColorPicked, not onColorChanged. Returning
        // false leaves the touch unconsumed by this handler.
        if(callback != null && isInsideCenterCircle(x, y)){
            callback.onColorPicked(mSelectedColor);
        }
        return false;
    }

    @Override
    public void setCallback(ColorSelector.ColorChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int color) {
        super.setSelectedColor(color);
        // Redraws right away so the new color shows without waiting for another trigger.
        this.invalidate();
    }

    @Override
    public void setColorsPreferenceStore(ColorStore preferenceStore) {

    }
}

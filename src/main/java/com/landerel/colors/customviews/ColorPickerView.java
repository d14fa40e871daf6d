package com.landerel.colors.customviews;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ColorSelector;
import unnamed.ColorsPreferenceStore;

public class ColorPickerView extends unnamed.ColorPickerView  implements ColorSelector {
    public ColorListener callback;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void notifyColorChanged() {
        if(callback != null)
            callback.onColorChanged(selectedColor);
    }

    @Override
    public boolean handleCenterTouch(final float x, final float y) {
        if(callback != null && isInsideCenterCircle(x, y)){
            callback.onColorSelected(selectedColor);
        }
        return false;
    }

    @Override
    public void setCallback(ColorListener callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int color) {
        super.setSelectedColor(color);
        // Redraws so the new color shows at once.
        this.invalidate();
    }

    @Override
    public void setColorsPreferenceStore(ColorsPreferenceStore preferenceStore) {

    }
}

/*
 * Adds a checked state to the image button, stored as the view's selected state so selector
 * drawables can show it. A click toggles the state before normal click handling. The XML attribute
 * checked sets the initial state. The listener is called on every setChecked, even when the state
 * does not change.
 */
package com.landerel.commons.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import unnamed.R;

public class MyToggleImageButton extends MyImageButton implements Checkable {

    private OnCheckedChangeListener checkListener;

    public MyToggleImageButton(Context context) {
        super(context);
    }

    public MyToggleImageButton(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor skips this, so that button starts unchecked.
        setChecked(attrs);
    }

    public MyToggleImageButton(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChecked(attrs);
    }

    private void setChecked(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.MyToggleImageButton);
        // No listener can be set yet, so the initial state fires no callback.
        setChecked(a.getBoolean(R.styleable.MyToggleImageButton_checked, false));
        a.recycle();
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public boolean performClick() {
        // Toggling first lets click listeners read the new state.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
        if (checkListener != null)
            checkListener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyToggleImageButton button, boolean isChecked);
    }
}

/*
 * Provides an image button that scales its image center-inside. When built with the two-argument
 * constructor, as when inflated from XML, a long press shows the content description in a short
 * toast placed near the button. The one-argument constructor sets neither the scaling nor the
 * long-press toast, and the three-argument one sets the scaling only.
 */
package com.landerel.commons.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import unnamed.BaseImageButton;

public class MyImageButton extends BaseImageButton implements View.OnLongClickListener {
    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
        setOnLongClickListener(this);
        initView();
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    @Override
    public boolean onLongClick(View v) {
        String desc = (String) getContentDescription();
        if (!TextUtils.isEmpty(desc)) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            Toast t = Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT);
            // The toast starts 12 px left for every two characters, using integer division: a
            // 10-character description gives 60 px left of the button and 128 px above its top.
            t.setGravity(Gravity.TOP | Gravity.START, location[0] - desc.length() / 2 * 12,
                    location[1] - 128);
            t.show();
        }
        // The long press is consumed whether or not a toast was shown.
        return true;
    }
}

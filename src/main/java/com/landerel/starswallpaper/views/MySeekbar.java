/*
 * Compound control that inflates a layout holding a SeekBar, a label and a value text, and maps
 * between the bar's integer progress and any value type through a ProgressCallback. The
 * constructor reads styled attributes for the layout, maximum, minimum size, colour, label and
 * separator. Callers store an initial value and then install the callback, which syncs the bar and
 * text and reports the value. After that, user drags and setValue keep currentValue, the text and
 * the callback in step.
 */
package com.landerel.starswallpaper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landerel.starswallpaper.R;

import unnamed.AssetUris;

/**
 * Custom seekbar with a label, progress value text and specified properties.
 */

public class MySeekbar extends LinearLayout {
    public Context context;
    public SeekBar seekBar;
    public View leadingView;
    public View iconView;
    public TextView labelView;
    public TextView progressValueView;
    /**
     * This field is read from attributes only at construction; setMaxProgress changes the bar but
     * not this field.
     */
    public int maxProgress;
    public String labelText;
    public String valueSeparator;

    /**
     * Declared raw so that any ProgressCallback<T> fits, with the value carried as Object in
     * currentValue.
     */
    public ProgressCallback callback;
    public Object currentValue;
    public int minWidth, minHeight;


    /**
     * Progress callback
     *
     * @param <T> Type of Progress
     */
    public interface ProgressCallback<T> {
        /**
         * fromProgress and toProgress convert between bar position and value; within this class,
         * onValueChanged gets input true only for user drags.
         */
        T fromProgress(int progress);

        int toProgress(T value);

        String toText(T value);

        void onValueChanged(T value, boolean input);
    }

    /**
     * Integer implementation of callback
     */
    public static abstract class IntegerProgressCallback implements ProgressCallback<Integer> {
        /**
         * Identity mapping: progress 37 is the value 37 and shows as "37". Subclasses still supply
         * onValueChanged.
         */
        @Override
        public Integer fromProgress(int progress) {
            return progress;
        }

        /**
         * Unboxing here means a null value throws NullPointerException.
         */
        @Override
        public int toProgress(Integer value) {
            return value;
        }

        @Override
        public String toText(Integer value) {
            return String.valueOf(value);
        }
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public MySeekbar(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attrs
     */
    public MySeekbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    Attrs
     * @param defStyle Style
     */

    public MySeekbar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // Indices used below: 0 layout, 1 label colour, 2 separator, 3 label text, 4 max progress,
        // 6 minimum width and height.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sn, 0, 0);

        int layoutId = R.layout.custom_seekbar_new;

        // Attributes are read by their index in the styleable array
        try {
            layoutId = a.getResourceId(0, R.layout.custom_seekbar_new);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this LinearLayout lets the findViewById calls below find the children, so a
        // custom layout must keep those ids.
        inflater.inflate(layoutId, this, true);

        seekBar = findViewById(R.id.progress_bar);
        labelView = findViewById(R.id.label);
        progressValueView = findViewById(R.id.progress_value_text);

        int labelColor = 0;

        try {
            // Defaults apply when an attribute is absent: max 100, minimum width 200 dp, minimum
            // height 10 dp.
            maxProgress = a.getInteger(4, 100);
            minWidth = a.getDimensionPixelSize(6, AssetUris.dpToPx(200));
            minHeight = a.getDimensionPixelSize(6, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context
                    .getResources().getDisplayMetrics()));
            labelColor = a.getColor(1, 0);
            labelText = a.getString(3);
            valueSeparator = a.getString(2);

            // With the default separator, the label "Speed" shows as "Speed : ".
            if (valueSeparator == null) {
                valueSeparator = " : ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }

        seekBar.setMax(maxProgress);

        seekBar.setMinimumWidth(minWidth);
        seekBar.setMinimumHeight(minHeight);

        // Set label and color

        setLabelText(labelText);

        // A colour of 0 counts as unset, so a fully transparent label colour cannot be chosen this
        // way.
        if (labelColor != 0) {
            labelView.setTextColor(labelColor);

            if (iconView != null) {
                ((ImageView)iconView).setColorFilter(labelColor);
            }

            progressValueView.setTextColor(labelColor);
        }
    }

    /**
     * Store last known value
     *
     * @param value Value
     */
    public void storeValue(Object value) {
        this.currentValue = value;
    }

    /**
     * Progress
     *
     * @return Progress
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Get value
     *
     * @return Value
     */
    public Object getValue() {
        return currentValue;
    }

    /**
     * Set callback
     *
     * @param callback Callback
     */
    public void setCallback(ProgressCallback callback) {
        this.callback = callback;

        if (callback != null) {
            // When the callback unboxes, as IntegerProgressCallback does, storeValue must run
            // first, because a null currentValue would throw here.
            int progress = callback.toProgress(currentValue);

            seekBar.setProgress(progress);
            progressValueView.setText(this.callback.toText(currentValue));

            // The reported value comes from the bar because setProgress clamps to 0..max: with max
            // 100, a stored 150 reports fromProgress(100), while the text still shows 150.
            this.callback.onValueChanged(this.callback.fromProgress(seekBar.getProgress()),
                    false);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (MySeekbar.this.callback != null) {
                        // Only drags update currentValue and the text here; setValue handles
                        // programmatic changes itself.
                        if (fromUser) {
                            Object newValue = MySeekbar.this.callback.fromProgress(progress);
                            String text = MySeekbar.this.callback.toText(newValue);

                            progressValueView.setText(text);

                            currentValue = newValue;

                            MySeekbar.this.callback.onValueChanged(newValue, true);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Enable or disable seekbar
     *
     * @param enabled Enabled flag
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a ViewGroup does not pass down to its children, so the inner bar is switched
        // separately.
        super.setEnabled(enabled);

        seekBar.setEnabled(enabled);

        if (enabled) {
            labelView.setAlpha(1.0f);
            progressValueView.setAlpha(1.0f);
        } else {
            labelView.setAlpha(0.5f);
            progressValueView.setAlpha(0.4f);
        }
    }

    /**
     * Set label text
     *
     * @param labelText Text to set
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
        // A null label displays as empty text, without the separator.
        this.labelView.setText(labelText == null ? "" : labelText + valueSeparator);
    }

    /**
     * Set max progress
     *
     * @param maxProgress Max progress
     */
    public void setMaxProgress(int maxProgress) {
        // The maxProgress field and the value text stay unchanged, even if the bar clamps its
        // progress to the new max.
        seekBar.setMax(maxProgress);
    }

    /**
     * Set value
     *
     * @param value Value
     */
    public void setValue(Object value) {
        this.currentValue = value;

        // setCallback must have run first, since callback is used without a null check. As in
        // setCallback, the reported value is read back from the clamped bar.
        int progress = callback.toProgress(value);

        seekBar.setProgress(progress);
        progressValueView.setText(callback.toText(value));

        callback.onValueChanged(callback.fromProgress(seekBar.getProgress()), false);
    }
}

/*
 * Builds a labelled slider from an inflated layout holding a SeekBar, a label, a value text, an
 * edit icon and a value button. A ValueMapper turns the typed value held in the value field into
 * an integer progress and back, formats it for display and receives change notifications. Assign
 * the value (assignValue) before calling setCallback, because setCallback converts the current
 * value at once. The bar, the edit dialog and setValue all update the value field, the bar and the
 * text together, then notify the mapper.
 */
package com.landerel.commons.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.R;

public class CustomSeekbar extends LinearLayout {
    public Context context;
    public SeekBar seekBar;
    public View valueButton, iconView;
    public TextView labelView, valueView;
    /**
     * defaultLayoutRes and defaultSizeRes are filled by initDefaults before the attributes are
     * read; the other three come from the attributes.
     */
    public int defaultLayoutRes, defaultSizeRes, maxProgress, minWidth, minHeight;
    public ValueMapper callback;
    public String labelText, labelSeparator;
    /**
     * Holds the current typed value; the edit dialog can parse entries only when it is an Integer
     * or a Float.
     */
    public Object value;

    public CustomSeekbar(Context context) {
        this(context, null, 0);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void assignValue(Object value) {
        this.value = value;
    }

    /**
     * Runs first in the constructor, so an override can change the fallback layout and
     * minimum-width resource before they are used.
     */
    public void initDefaults() {
        this.defaultLayoutRes = R.layout.custom_seekbar;
        this.defaultSizeRes = R.dimen.seekbar_min_width;
    }

    public void
    editWithInputType(final String title, final int textInputType, boolean showIconButton) {
        editWithOptions(title, null, textInputType, showIconButton);
    }

    /**
     * Each call replaces the value button's click listener, so the last call's title, filters and
     * input type win.
     */
    public void editWithOptions(final String title, final InputFilter[] customFilters,
                                final int textInputType, boolean showIconButton) {
        if (showIconButton)
            iconView.setVisibility(VISIBLE);
        else
            iconView.setVisibility(GONE);
        valueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_edit_value, null);
                final EditText text = view.findViewById(R.id.value_input);
                text.setInputType(textInputType);
                // Without custom filters, entries are capped at 3 characters: 100 fits, 1000 does
                // not.
                if (customFilters != null)
                    text.setFilters(customFilters);
                else
                    text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                text.setEms(3);
                text.setText(String.valueOf(getValue()));
                text.setGravity(Gravity.CENTER);
                alertDialog.setTitle(title).setView(view)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Number number = null;
                                try {
                                    // Parse the entry as the same type as the current value
                                    Class clazz = getValue().getClass();
                                    if (clazz == Integer.class)
                                        number = Integer.parseInt(
                                                text.getText().toString());
                                    else if (clazz == Float.class)
                                        number = Float.parseFloat(
                                                text.getText().toString());
                                    if (callback != null && number != null) {
                                        value = number;
                                        // Setting progress here passes fromUser false to the bar
                                        // listener, so it does not notify a second time.
                                        seekBar.setProgress(callback
                                                .toProgress(number));
                                        valueView.setText(callback
                                                .formatValue(number));
                                        // The notification uses the value read back from the bar,
                                        // which the SeekBar has held within 0..max.
                                        callback.notifyValueChanged(callback
                                                .fromProgress(seekBar
                                                        .getProgress()), false);
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);
                final AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        });
    }

    public void editWithFilters(final String title, final InputFilter[] filters,
                                boolean showValueButton) {
        editWithOptions(title, filters, InputType.TYPE_CLASS_NUMBER, showValueButton);
    }

    public void editNumber(final String title) {
        // Digits only, edit icon shown, and the default 3-character limit applies.
        editWithOptions(title, null, InputType.TYPE_CLASS_NUMBER, true);
    }

    /**
     * The chosen layout is inflated into this view and must contain the ids seekbar, value_button,
     * label, value and edit_icon, which are looked up right after.
     */
    public CustomSeekbar(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekbar, 0, 0);
        int layoutResId = R.layout.custom_seekbar;
        try {
            // Falls back to defaultLayoutRes when the layout attribute is missing.
            layoutResId = a.getResourceId(R.styleable.CustomSeekbar_layout, defaultLayoutRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this, true);
        seekBar = findViewById(R.id.seekbar);
        valueButton = findViewById(R.id.value_button);
        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);
        iconView = findViewById(R.id.edit_icon);
        int tintColor = 0;
        try {
            // The max attribute defaults to 100.
            maxProgress = a.getInteger(R.styleable.CustomSeekbar_max, 100);
            minWidth = a.getDimensionPixelSize(R.styleable.CustomSeekbar_minSize, context.getResources()
                    .getDimensionPixelSize(defaultSizeRes));
            // The fallback height is 10dp in pixels: at density 2.0 that is 20 px.
            minHeight = a.getDimensionPixelSize(R.styleable.CustomSeekbar_minSize, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context
                            .getResources().getDisplayMetrics()));
            tintColor = a.getColor(R.styleable.CustomSeekbar_color, 0);
            labelText = a.getString(R.styleable.CustomSeekbar_label);
            labelSeparator = a.getString(R.styleable.CustomSeekbar_separator);
            // The default separator turns a label "Speed" into "Speed : ".
            if (labelSeparator == null)
                labelSeparator = " : ";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is released even when reading an attribute
            // throws.
            a.recycle();
        }
        seekBar.setMax(maxProgress);
        seekBar.setMinimumWidth(minWidth);
        seekBar.setMinimumHeight(minHeight);
        setLabelText(labelText);
        // A color of 0 counts as no tint, leaving the layout's own colors; the icon must be an
        // ImageView for the color filter.
        if (tintColor != 0) {
            labelView.setTextColor(tintColor);
            ((ImageView) iconView).setColorFilter(tintColor);
            valueView.setTextColor(tintColor);
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public Object getValue() {
        return value;
    }

    /**
     * Syncs the bar and text to the current value, notifies with isProgressChanged false, then
     * installs the drag listener. A null callback only stores null and leaves the old listener.
     */
    public void setCallback(ValueMapper callback) {
        this.callback = callback;
        if (this.callback != null) {
            int progress = this.callback.toProgress(value);
            seekBar.setProgress(progress);
            valueView.setText(this.callback.formatValue(value));
            this.callback.notifyValueChanged(this.callback.fromProgress(seekBar.getProgress()), false);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @SuppressWarnings("unchecked")
                @Override
                public void onProgressChanged(final SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only user drags are handled here; code that sets progress notifies on its
                    // own.
                    if (callback != null && fromUser) {
                        // With IntegerValueMapper, progress 37 becomes value 37 and text "37".
                        Object val = callback.fromProgress(progress);
                        String formatted = callback.formatValue(val);
                        valueView.setText(formatted);
                        value = val;
                        callback.notifyValueChanged(val, true);
                    }
                }
            });
        }
    }

    /**
     * Disabling dims the label to 0.5 and the value to 0.4 alpha; the icon and the value button
     * keep their look.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        if (enabled) {
            labelView.setAlpha(1f);
            valueView.setAlpha(1f);
        } else {
            labelView.setAlpha(0.5f);
            valueView.setAlpha(0.4f);
        }
    }

    public void setLabelText(String label) {
        labelText = label;
        // A null label shows empty text with no separator.
        labelView.setText(labelText == null ? "" : labelText + labelSeparator);
    }

    /**
     * Changes only the SeekBar's max; the maxProgress field keeps the attribute value.
     */
    public void setMaxProgress(int maxProgress) {
        seekBar.setMax(maxProgress);
    }

    public void setTintColor(int tintColor) {
        // Thumb and progress tint lists need API 21; on older versions only the label is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setThumbTintList(ColorStateList.valueOf(tintColor));
            seekBar.setProgressTintList(ColorStateList.valueOf(tintColor));
        }
        labelView.setTextColor(tintColor);
    }

    /**
     * Runs the same sync as setCallback, so a callback must already be set.
     */
    public void setValue(Object value) {
        this.value = value;
        int progress = callback.toProgress(value);
        seekBar.setProgress(progress);
        valueView.setText(callback.formatValue(value));
        callback.notifyValueChanged(callback.fromProgress(seekBar.getProgress()), false);
    }

    /**
     * Maps progress and value one to one, e.g. progress 42 is 42 and shows "42"; subclasses supply
     * only notifyValueChanged.
     */
    public abstract static class IntegerValueMapper implements CustomSeekbar
            .ValueMapper<Integer> {
        @Override
        public Integer fromProgress(int progress) {
            return progress;
        }

        @Override
        public int toProgress(Integer value) {
            return value;
        }

        @Override
        public String formatValue(Integer value) {
            return String.valueOf(value);
        }
    }

    /**
     * isProgressChanged is true only for user drags; setValue, setCallback and the edit dialog
     * pass false.
     */
    public interface ValueMapper<T> {
        void notifyValueChanged(T value, boolean isProgressChanged);

        T fromProgress(int progress);

        int toProgress(T value);

        String formatValue(T value);
    }
}

/*
 * Lets the user pick an opaque colour either with three channel seekbars or by typing the three
 * numbers into a dialog. Each seekbar's callback leads to notifyColorChanged, which reads all
 * three seekbars, rebuilds the colour with Color.rgb, refreshes the value label and passes the
 * colour to the registered listener. The dialog is pre-filled from getSelectedColor. On OK it
 * writes the values through setSelectedColor and then notifies, so the seekbars remain the only
 * place the colour is held.
 */
package com.landerel.colors.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.landerel.commons.customviews.CustomSeekbar;

import unnamed.R;
import unnamed.ColorSelector;
import unnamed.ColorStore;
import unnamed.NumericRangeInputFilter;

/**
 * Keeps no colour field of its own: the three seekbars' values are the state, and getSelectedColor
 * and notifyColorChanged both read them back on every call.
 */
public class RGBColorSelectorView extends LinearLayout implements ColorSelector{
    public CustomSeekbar redSeekBar;
    public CustomSeekbar greenSeekBar;
    public CustomSeekbar blueSeekBar;
    public TextView valueText;
public ColorSelector.ColorChangeListener callback;
/**
 * A single filter array, built with the bounds 0 and 255, is shared by the three seekbar editors
 * and by the three dialog inputs.
 */
public  InputFilter[] filters;
    public View colorButton;

    @Override
    public void setColorsPreferenceStore( ColorStore pref) {
    }


    @Override
    public void notifyColorChanged(){
        // The label and the listener are both updated only inside this check, so while no callback
        // is set, moving a seekbar leaves valueText as it was.
        if(callback !=null) {
            // getValue's result is cast to Integer and then unboxed, so each seekbar has to hold
            // an Integer value for this to work.
            int r = (Integer) redSeekBar.getValue();
            int g = (Integer) greenSeekBar.getValue();
            int b = (Integer) blueSeekBar.getValue();
           // Color.rgb always sets alpha to 255; for example r=255, g=128, b=0 gives 0xFFFF8000.
           int c = Color.rgb(r,g,b);


          valueText.setText(String.format(getResources().getString(R.string.rgb_values_format),
                  r, g,b));
            this.callback.onColorChanged(c);

        }
    }
  public RGBColorSelectorView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_rgb_color_selector, this,true);
        // Created before the seekbars are set up, because each editWithFilters call below receives
        // this same array.
        filters = new InputFilter[]{new NumericRangeInputFilter(0,255)};
        redSeekBar = findViewById(R.id.red_seekbar);
        redSeekBar.assignValue(0);
        redSeekBar.setCallback(new CustomSeekbar.IntegerValueMapper() {
            @Override
            public void notifyValueChanged(Integer value, boolean fromUser) {
                notifyColorChanged();
            }
        });
        redSeekBar.editWithFilters("Red color value", filters, false);
        redSeekBar.setTintColor(Color.parseColor("#cc0000"));
        greenSeekBar =  findViewById(R.id.green_seekbar);
        greenSeekBar.assignValue(0);

        greenSeekBar.setCallback(new CustomSeekbar.IntegerValueMapper() {
            @Override
            public void notifyValueChanged(Integer value, boolean fromUser) {
                notifyColorChanged();
            }
        });
        greenSeekBar.editWithFilters("Green color value", filters, false);
        greenSeekBar.setTintColor(Color.parseColor("#669900"));
                blueSeekBar =  findViewById(R.id.blue_seekbar);
        blueSeekBar.assignValue(0);
        blueSeekBar.setCallback(new CustomSeekbar.IntegerValueMapper() {
            @Override
            public void notifyValueChanged(Integer value, boolean fromUser) {
                notifyColorChanged();
            }
        });
        blueSeekBar.editWithFilters("Blue color value", filters, false);
        blueSeekBar.setTintColor(Color.parseColor("#0099CC"));


        valueText  = findViewById(R.id.rgb_value_text);
        colorButton =  findViewById(R.id.rgb_edit_button);
        colorButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rgb_values, null);
                final EditText redInput = dialogView.findViewById(R.id.red_value_input);
                final EditText greenInput = dialogView.findViewById(R.id.green_value_input);
                final EditText blueInput = dialogView.findViewById(R.id.blue_value_input);
                redInput.setFilters(filters);
                greenInput.setFilters(filters);
                blueInput.setFilters(filters);
                // Fills each field from the current colour; for example 0xFFFF8000 shows 255, 128
                // and 0.
                int c = getSelectedColor();
                redInput.setText(String.valueOf(Color.red(c)));
                greenInput.setText(String.valueOf(Color.green(c)));
                blueInput.setText(String.valueOf(Color.blue(c)));
                dialog.setTitle("Enter RGB Color values")
                        .setView(dialogView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int r;
                                int g;
                                int b;
                                // An empty or non-numeric field makes parseInt throw before
                                // setSelectedColor runs, so the colour stays unchanged and only
                                // the toast appears.
                                try {
                                     r = Integer.parseInt(redInput.getText().toString());
                                     g = Integer.parseInt(greenInput.getText().toString());
                                     b = Integer.parseInt(blueInput.getText().toString());
                                     // setSelectedColor moves the seekbars and updates the label.
                                     // notifyColorChanged is called next because setSelectedColor
                                     // does not call the listener itself.
                                     setSelectedColor(Color.rgb(r,g,b));
                                     notifyColorChanged();

                                }catch(NumberFormatException nef){
                                    Toast.makeText(context, R.string.invalid_rgb_values, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);
                dialog.create().show();
            }
        });

    }

    @Override
    public int getSelectedColor(){
        int r = (Integer) redSeekBar.getValue();
        int g = (Integer) greenSeekBar.getValue();
        int b = (Integer) blueSeekBar.getValue();
        return Color.rgb(r,g,b);
    }



    @Override
    public void setCallback(ColorSelector.ColorChangeListener callback) {
        this.callback = callback;
    }


    @Override
    public void setSelectedColor(int c) {
        // Only the three channels are taken, so alpha is lost: 0x80FF0000 sets the seekbars to
        // 255, 0, 0, and getSelectedColor then returns 0xFFFF0000.
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);
        redSeekBar.setValue(r);
        greenSeekBar.setValue(g);
        blueSeekBar.setValue(b);
       valueText.setText(String.format(getResources().getString(R.string.rgb_values_format), r,g,b));

    }
}

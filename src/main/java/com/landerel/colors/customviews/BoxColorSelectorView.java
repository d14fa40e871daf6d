/*
 * Shows a fixed palette of colors in a single-choice grid and reports taps to a ColorSelector
 * listener. The constructor inflates the layout, loads the adapter from the shared colors array
 * and checks entry 0. The colors array is the shared state: the adapter paints each cell from it
 * by position, getSelectedColor reads it by the grid's checked position, and setSelectedColor
 * overwrites slot 0, which makes the given color the first, checked cell. setColorsPreferenceStore
 * does nothing.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.R;
import unnamed.ColorSelector;
import unnamed.ColorStore;

public class BoxColorSelectorView extends LinearLayout implements ColorSelector{
    public GridView gridView;
    public Context context;
    public ColorAdapter adapter;
    /**
     * Stays null until setCallback is called, so every notification path checks it first.
     */
    public ColorSelector.ColorChangeListener callback;


    public BoxColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // attachToRoot is true, so the inflated children join this layout and the findViewById on
        // the next line can find grid_view.
        inflater.inflate( R.layout.view_box_color_selector, this,true);

        gridView = findViewById(R.id.grid_view);
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new ColorAdapter(context);
        // The adapter's items set the cell count, but getView paints each cell from
        // colors[position]. A cell's swatch therefore follows the array, not the stored Integer.
        adapter.addAll(colors);
        gridView.setAdapter(adapter);
        // Checking position 0 at start makes slot 0 the default selection.
        gridView.setItemChecked(0,true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(callback != null){
                    // colors is read at tap time, so a slot-0 color written by setSelectedColor is
                    // the one reported.
                    callback.onColorChanged(colors[position]);
                }
                gridView.setItemChecked(position,true);
            }
        });


    }

    @Override
    public void notifyColorChanged() {
        if(callback!=null){
            callback.onColorChanged(getSelectedColor());
        }
    }



    @Override
    public int getSelectedColor() {
        // Returns INVALID_POSITION (-1) when no cell is checked.
        int pos = gridView.getCheckedItemPosition();
        // Any position outside 1..length-1 falls back to colors[0]. For example, -1 gives
        // colors[0], and position 0 reaches the same entry through the else branch.
        if(pos > 0 && pos < colors.length){
            return colors[pos];
        }else {
            return colors[0];
        }
    }


    @Override
    public void setCallback(ColorSelector.ColorChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int color) {
        // Replaces the first slot instead of searching the palette. A color already present, such
        // as red at slot 10, is then shown a second time at slot 0.
        colors[0] = color;
        // Rebuilds the adapter from the array, then checks and scrolls to slot 0, so the passed
        // color is both selected and visible.
        adapter.clear();
        adapter.addAll(colors);
        adapter.notifyDataSetChanged();
        gridView.setItemChecked(0,true);
        gridView.setSelection(0);
    }

    @Override
    public void setColorsPreferenceStore(ColorStore preferenceStore) {

    }

    public class ColorAdapter extends ArrayAdapter<Integer>{

        public ColorAdapter( Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Inflates a new cell only when no recycled view is given; recycled cells are
                // repainted below.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_color_view,parent,false);
            }
            ImageView imageView = convertView.findViewById(R.id.color_image);
            // mutate() gives this cell its own drawable state, so the color filter set next does
            // not tint other cells built from the same resource.
            Drawable drawable = context.getResources().getDrawable(R.drawable.swatch_box).mutate();
            // MULTIPLY tints the swatch art: white pixels become exactly the palette color, and
            // darker pixels become darker shades of it.
            drawable.setColorFilter(colors[position], PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(drawable);
            return convertView;
        }
    }

    // the first entry is replaced by the currently selected color
    public Integer[] colors = new Integer[]{
            0xff000000,                     // Black
            0xffffffff,                     // White
            0xffcccccc,                     // Light Gray
            0xff888888,                     // Gray
            0xff444444,                     // Dark Gray
            0xff000000,                     // Black
            0xffffff00,                     // Yellow
            Color.parseColor("#FFD700"),    // Gold
            Color.parseColor("#FF8C00"),    // Dark Orange
            Color.parseColor("#DC143C"),    // Crimson
            0xffff0000,                     // Red
            Color.parseColor("#B22222"),    // FireBrick
            Color.parseColor("#ADFF2F"),    // GreenYellow
            0xff00ff00,                     // Green
            Color.parseColor("#228B22"),    // Forest Green
            Color.parseColor("#006400"),    // Dark Green
            0xff00ffff,                     // Cyan
            Color.parseColor("#20B2AA"),    // LightSeaGreen
            Color.parseColor("#008080"),    // Teal
            Color.parseColor("#87CEFA"),    // LightSkyBlue
            Color.parseColor("#00BFFF"),    // DeepSkyBlue
            Color.parseColor("#1E90FF"),    // DodgerBlue
            0xff0000ff,                     // Blue
            Color.parseColor("#000080"),    // Navy
            Color.parseColor("#E6E6FA"),    // Lavender
            Color.parseColor("#FF1493"),    // DeepPink
            0xffff00ff,                     // Magenta
            Color.parseColor("#9370DB"),    // MediumPurple
            Color.parseColor("#9400D3"),    // DarkViolet
            Color.parseColor("#800080"),    // Purple
            Color.parseColor("#FFEBCD"),    // BlanchedAlmond
            Color.parseColor("#F5DEB3"),    // Wheat
            Color.parseColor("#DEB887"),    // BurlyWood
            Color.parseColor("#DAA520"),    // Goldenrod
            Color.parseColor("#D2691E"),    // Chocolate
            Color.parseColor("#8B4513"),    // SaddleBrown
    };

}

/*
 * Lists saved palettes from a ColorStore in a vertical RecyclerView and forwards color picks to a
 * ColorSelector listener. The list is built lazily: the first setVisibility(VISIBLE) call made
 * after setColorsPreferenceStore creates the PaletteAdapter. Until then, refreshColors and
 * setSelectedColor only update fields. The adapter calls back onColorSelected, which stores the
 * color and notifies, and onPaletteSelected, which hands the palette to the store.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.R;
import unnamed.ColorPalette;
import unnamed.ColorSelector;
import unnamed.ColorStore;
import unnamed.PaletteAdapter;

public class ColorPaletteColorSelectorView extends FrameLayout implements ColorSelector , PaletteAdapter.Listener {
    public RecyclerView recyclerView;
    public PaletteAdapter adapter;
    public ColorStore colorsPreferenceStore;
    public Context context;
    public ColorSelector.ColorChangeListener callback;

    //selected color
    public int selectedColor;


    public ColorPaletteColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.view_palette_selector, this,true);
        recyclerView = findViewById(R.id.palette_recycler);
    }

    @Override
    public void onPaletteSelected(ColorPalette colorPalette) {
        if(colorsPreferenceStore != null){
            // Only the store is updated. The list on screen is reloaded only when refreshColors
            // runs.
            colorsPreferenceStore.addPalette(colorPalette);
        }
    }

    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        notifyColorChanged();
    }

    @Override
    public void notifyColorChanged() {
        if(callback != null){
            callback.onColorChanged(getSelectedColor());
        }
    }

    /**
     * Re-reads all palettes from the store into the adapter. It does nothing before the first show
     * or without a store.
     */
    public void refreshColors(){
        if(adapter != null && colorsPreferenceStore != null){
            List<ColorPalette> list = colorsPreferenceStore.getPalettes(null);
            adapter.setPalettes(list);
        }
    }

    @Override
    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void setCallback(ColorSelector.ColorChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void setColorsPreferenceStore(ColorStore preferenceStore) {
        this.colorsPreferenceStore = preferenceStore;
    }

    @Override
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        // Before the adapter exists, the color is only kept in selectedColor. The setup in
        // setVisibility passes it on later.
        if(adapter != null){
            adapter.setSelectedColor(color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        //we want to load the list here
        super.setVisibility(visibility);
        // The null-adapter check makes setup happen once, and later visibility changes reuse the
        // list. If the store is still missing, the next VISIBLE call tries again.
        if(visibility == VISIBLE && this.adapter == null){
            if(colorsPreferenceStore != null){
                List<ColorPalette> list = colorsPreferenceStore.getPalettes(null);
                adapter = new PaletteAdapter(context,this, list);
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(adapter);
                // Hands the color set before the adapter existed to the newly built adapter.
                setSelectedColor(selectedColor);
            }
        }
    }
}

/*
 * Shows the favorite ColorShade list from a ColorStore in a vertical RecyclerView, with an
 * empty-state text when the list is empty, and forwards picks to a ColorSelector listener. The
 * FavoritesAdapter is built on the first setVisibility(VISIBLE) call made after a store is set.
 * Before that, addFavorite and the adapter sync in setSelectedColor do nothing. The adapter
 * reports selections and removals back through the Listener methods, and addFavorite edits the
 * adapter's list directly so the newest favorite sits on top.
 */
package com.landerel.colors.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.R;
import unnamed.ColorSelector;
import unnamed.ColorShade;
import unnamed.ColorStore;
import unnamed.FavoritesAdapter;

public class FavoritesColorSelectorView extends FrameLayout implements ColorSelector, FavoritesAdapter.Listener {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public FavoritesAdapter adapter;
    public ColorStore colorsPreferenceStore;
    public Context context;
    public ColorSelector.ColorChangeListener callback;

    //selected color
    public int selectedColor;


    public FavoritesColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.view_favorites_selector, this,true);
        recyclerView = findViewById(R.id.favorites_recycler);
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onFavoriteRemoved(ColorShade shade) {
        if(colorsPreferenceStore != null){
            // Removes the shade from the store. The empty check below reads the adapter's own
            // list, not the store.
            colorsPreferenceStore.removeFavorite(shade);
        }
        // Shows the empty text once the adapter's list has no items. The list is not hidden here.
        if(adapter.colors.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFavoriteSelected(ColorShade shade) {
        selectedColor = shade.color;
        notifyColorChanged();
    }

    @Override
    public void notifyColorChanged() {
        if(callback != null){
            callback.onColorChanged(getSelectedColor());
        }
    }


    public void addFavorite(ColorShade shade){
        if(adapter != null) {
            // Membership uses ColorShade.equals. A new shade is inserted at the top with a
            // single-row insert notice.
            if (!adapter.colors.contains(shade)) {
                adapter.colors.add(0, shade);
                adapter.notifyItemInserted(0);
                // The list now holds at least one item, so the empty text is hidden.
                emptyView.setVisibility(View.GONE);
            } else{
                // An existing shade is moved to the top, e.g. [A, B, C] plus C gives [C, A, B].
                // Several rows shift, so the whole data set is refreshed.
                adapter.colors.remove(shade);
                adapter.colors.add(0,shade);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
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
        if(adapter != null){
            // Finds the favorite's row by color value and asks the adapter to select it.
            int pos = adapter.indexOfColor(color);
            adapter.selectPosition(pos);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        //we want to load the list here
        super.setVisibility(visibility);
        if(visibility == VISIBLE && this.adapter == null){
            if(colorsPreferenceStore != null){
                List<ColorShade> list = colorsPreferenceStore.getFavorites();
                adapter = new FavoritesAdapter(context,this, list);
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(adapter);
                // The empty state is chosen from the list loaded at setup.
                if(list.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
}

/*
 * Dialog content that shows colors in a grid, draws each one as a MultiColorView with shared
 * stripe settings, and reports the tapped color. The constructor inflates the layout from the
 * "layout" attribute, falling back to multiColorGrid. The grid and its adapter are built only on
 * attach, from the arrays set by configure, so configure has to come first. Tapping a cell passes
 * colors[position] to the listener and dismisses the dialog.
 */
package com.landerel.colors.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.R;

public class MultiColorGridView extends LinearLayout {
    public AlertDialog dialog;
    private Context context;
    Context getHostContext(){return context;}

    public interface ColorPickListener{
        void onColorPicked(int color);
    }

    /**
     * Boxed because ArrayAdapter.addAll takes objects; grid positions match indexes in this array.
     */
    public Integer[] colors;

    /**
     * Shared by every cell; passed unchanged to each cell's MultiColorView.configure.
     */
    public int[] stripeColors;
    public float[] stripeWeights;
    public int[] stripeOffsets;
    public int[] stripeIndexes;

    public ColorPickListener listener;

    public GridView gridView;
    /**
     * Grid position marked as checked on attach; this class never assigns it, so it stays 0 unless
     * it is set from outside.
     */
    public int selectedIndex;

    public MultiColorGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int[] styleable = R.styleable.MultiColorGridView;
        int resourceId = 0;
        TypedArray array = context.obtainStyledAttributes(attrs, styleable, 0, 0);
        try{
            // A missing layout attribute falls back to R.layout.multiColorGrid; if reading throws,
            // resourceId keeps its initial value.
            resourceId = array.getResourceId(R.styleable.MultiColorGridView_layout, R.layout.multiColorGrid);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // The TypedArray is recycled right after the single read, before inflation.
        array.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(resourceId, this, true);
        this.context = context;


        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                gridView = findViewById(R.id.grid);
                // Multiple-choice mode is what lets setItemChecked mark selectedIndex; clicks also
                // toggle each cell's checked state.
                gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

                ArrayAdapter<Integer> adapter =
                        new ColorGridAdapter(context);
                adapter.addAll(colors);
                gridView.setAdapter(adapter);

                gridView.setItemChecked(selectedIndex, true);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Listener and dialog come from configure and are used without null
                        // checks; the color is read from the colors array by position.
                        listener.onColorPicked(colors[position]);
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

    }

    public void configure(
            AlertDialog dialog,
            Integer[] colors,
            ColorPickListener listener,
            int[] stripeColors,
            int[] stripeIndexes,
            int[] stripeOffsets,
            float[] stripeWeights
    )
    {
        this.dialog = dialog;
        this.listener = listener;
        this.colors = colors;
        this.stripeColors = stripeColors;
        this.stripeIndexes = stripeIndexes;
        this.stripeOffsets = stripeOffsets;
        this.stripeWeights = stripeWeights;
    }


    public class ColorGridAdapter extends ArrayAdapter<Integer> {
        public ColorGridAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are rebound rather than inflated again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getHostContext());
                convertView = inflater.inflate(R.layout.multiColorGridItem, parent, false);
            }

            MultiColorView multiColorView = convertView.findViewById(R.id.multiColorView);
            int color = getItem(position);
            // The cell's color goes in as the first argument, which MultiColorView.configure
            // stores as multiColorType; stripeColors become its multiColors, stripeIndexes its
            // gradientStops and stripeOffsets its gradientPositions.
            multiColorView.configure(color, stripeColors, stripeIndexes, stripeOffsets, stripeWeights);

            return convertView;
        }
    }

}

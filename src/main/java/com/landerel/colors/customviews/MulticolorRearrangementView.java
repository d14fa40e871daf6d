/*
 * Dialog content where the user reorders a working copy of a color list by dragging in a
 * five-column grid, reverses it, or removes entries. configure copies the list, and on attach the
 * adapter is built on that same copy, so drags, reversal and removal all change the list that
 * getColors later turns into an int array. Drags are started by hand: pressing an item's image
 * calls startDrag on the ItemTouchHelper. The remove control works only while more than two colors
 * remain.
 */
package com.landerel.colors.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.R;
import unnamed.DragCallback;
import unnamed.DragStartListener;
import unnamed.DragStateHandler;
import unnamed.ItemMoveListener;

public class MulticolorRearrangementView extends LinearLayout {
    public AlertDialog dialog;
    /**
     * Copy made in configure; the adapter and the reverse button work on this same list instance.
     */
    public List<Integer> colors;

    public RecyclerView recyclerView;
    public View reverseButton;

    public MulticolorRearrangementView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multicolorRearrangement, this, true);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                recyclerView = findViewById(R.id.grid);
                // Five columns per row.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                final RearrangeAdapter adapter = new RearrangeAdapter(context, colors);
                recyclerView.setAdapter(adapter);

                DragCallback callback = new DragCallback(adapter);
                final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);

                // The adapter's touch handler calls back here, so a drag starts as soon as the
                // image is pressed.
                adapter.setDragStartListener(new DragStartListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder holder) {
                        touchHelper.startDrag(holder);
                    }
                });

                reverseButton = findViewById(R.id.reverseButton);
                reverseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverses the shared list in place, then rebinds every cell.
                        Collections.reverse(colors);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Copies the list so that edits here never change the caller's list; read the result back with
     * getColors.
     */
    public void configure(AlertDialog dialog, List<Integer> colors){
        this.dialog = dialog;
        this.colors = new ArrayList<Integer>(colors);
    }

    /**
     * Unboxes the colors in their current order; after a reversal of [red, green, blue] it returns
     * [blue, green, red].
     */
    public int[] getColors(){
        int[] items = new int[colors.size()];
        int index = 0;
        for (int color: colors){
            items[index++] = color;
        }

        return items;
    }

    public class RearrangeAdapter extends RecyclerView.Adapter<ColorViewHolder> implements ItemMoveListener {
        public List<Integer> colors;
        /**
         * Set only by onItemMove; removal and reversal leave it false.
         */
        public boolean changed = false;
        public Context context;

        private DragStartListener dragStartListener;
        public void setDragStartListener(DragStartListener dragStartListener) {
            this.dragStartListener = dragStartListener;
        }

        public RearrangeAdapter(Context context, List<Integer> colors) {

            this.context = context;
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.multicolorRearrangementItem, parent, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {
            // mutate gives each bind its own drawable state, so the MULTIPLY filter tints only
            // this swatch and not every other use of colorSwatch.
            Drawable scratchDrawable = context.getResources().getDrawable(R.drawable.colorSwatch).mutate();
            scratchDrawable.setColorFilter(colors.get(position), PorterDuff.Mode.MULTIPLY);
            holder.colorImage.setImageDrawable(scratchDrawable);

            // Returning false lets the touch continue to other handlers after the drag has been
            // started.
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            holder.normalIndicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition gives the item's current position after moves, which the
                    // bound position may no longer match.
                    if (colors.size() > 2) {
                        onItemDismiss(holder.getAdapterPosition());
                    }
                    else{
                        try {
                            String errorMessage = context.getString(R.string.minimumColorsMessage);
                            int[] xy = new int[2];
                            holder.rootView.getLocationOnScreen(xy);
                            Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
                            // With top gravity the y offset counts down from the top. For
                            // example, an item at screen y=800 gives an offset of 672, just above
                            // it. Exceptions while showing the toast are ignored.
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, xy[1] - 128);
                            toast.show();
                        }
                        catch(Exception ex){
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onItemDismiss(int index) {
            // An int argument selects List.remove(int), so the entry is removed by position, not
            // by color value.
            colors.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves by adjacent swaps, so the items in between shift by one; moving 0 to 3 in [a,
            // b, c, d] gives [b, a, c, d], then [b, c, a, d], then [b, c, d, a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(colors, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(colors, i, i - 1);
                }
            }
            // Reports a single move so the grid animates it instead of rebinding everything.
            notifyItemMoved(fromPosition, toPosition);
            changed = true;
        }
    }

    /**
     * Holds one cell's views; handleView is the color image itself, so the image doubles as the
     * drag handle.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder implements DragStateHandler {
        public final ImageView colorImage;
        public final View dragIndicator;
        public final View normalIndicator;
        public final View rootView;
        public final View handleView;

        public ColorViewHolder(View v) {
            super(v);

            this.rootView = v;
            this.colorImage = v.findViewById(R.id.colorImage);
            this.dragIndicator = v.findViewById(R.id.dragIndicator);
            this.normalIndicator = v.findViewById(R.id.normalIndicator);
            this.handleView = colorImage;

        }

        /**
         * Swaps the normal indicator for the drag indicator while the item is selected;
         * onItemClear reverses the swap.
         */
        @Override
        public void onItemSelected() {
            normalIndicator.setVisibility(View.INVISIBLE);
            dragIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            normalIndicator.setVisibility(View.VISIBLE);
            dragIndicator.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * Shows an array of colour ints as swatch cells in a RecyclerView. setColors swaps the whole array
 * and redraws every cell. A cell's tap goes to the optional SelectionListener, which is not told
 * which colour was tapped.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of colour swatches; tapping one tells the selection listener.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchHolder> {
    public interface SelectionListener {
        void onColorSelected();
    }

    /**
     * Starts empty so getItemCount is 0 before setColors is called.
     */
    private int[] colors = new int[0];
    private SelectionListener selectionListener;

    /**
     * Keeps the caller's array itself, so later edits to it show only after another notify; colors
     * must not be null, since getItemCount reads its length.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // with none set a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onColorSelected();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Adapter over a fixed array of ColorShade, one row each, for the colour group named by
 * groupColor. selectedPosition is its only state: setSelectedPosition changes it and redraws every
 * row, binding marks the matching row activated, and a click sets it before calling
 * listener.onShadeSelected with this group. indexOfColor turns a colour into the position to pass
 * to setSelectedPosition.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of the shades selector: the list of a group's shades, with the selected one
 * highlighted. Tapping a shade selects it and tells the listener.
 */
public class ShadeGroup extends RecyclerView.Adapter<ShadeGroup.ShadeHolder> {
    public final int groupColor;
    final ColorShade[] shades;
    private final ShadeListener listener;
    /**
     * -1 means no shade is highlighted, since no row position equals it.
     */
    private int selectedPosition = -1;

    public ShadeGroup(ShadeListener listener, ColorShade[] shades, int groupColor) {
        this.listener = listener;
        this.shades = shades;
        this.groupColor = groupColor;
    }

    /**
     * Highlights the shade at position; -1 highlights none.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because both the old and the new highlighted rows must be
        // rebound.
        notifyDataSetChanged();
    }

    /**
     * The position of the first shade of color, or -1.
     */
    public int indexOfColor(int color) {
        // Linear scan by exact colour value, alpha included.
        for (int i = 0; i < shades.length; i++) {
            if (shades[i].color == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ShadeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShadeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shade, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShadeHolder holder, int position) {
        holder.swatch.setBackgroundColor(shades[position].color);
        holder.name.setText(shades[position].name);
        holder.itemView.setActivated(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because the
                // holder may have been rebound to another row before the click.
                int position = holder.getAdapterPosition();
                setSelectedPosition(position);
                listener.onShadeSelected(ShadeGroup.this, shades[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shades.length;
    }

    public static class ShadeHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final TextView name;

        ShadeHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.shadeSwatch);
            name = itemView.findViewById(R.id.shadeName);
        }
    }
}

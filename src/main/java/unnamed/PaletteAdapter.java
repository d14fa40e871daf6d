/*
 * Binds a list of ColorPalette to rows and inflates one swatch view per colour on each bind. The
 * mode is fixed at construction: exactly one of listener and paletteListener is non-null, and
 * every click path checks which one. setPalettes and setSelectedColor redraw all rows, while
 * removePalette leaves redrawing to the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Palettes as rows: a name over a swatch of each colour. In the palette selector (made with a
 * Listener) a swatch picks its colour, the one selected is marked, and the name picks the
 * palette. In the palette loader (made with a PaletteListener) the row picks the palette, and a
 * palette the user saved has a button to remove it.
 */
public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteHolder> {
    public interface Listener {
        void onPaletteSelected(ColorPalette palette);

        void onColorSelected(int color);
    }

    public interface PaletteListener {
        void onRemoveRequested(ColorPalette palette);

        void onPaletteClicked(ColorPalette palette);
    }

    /**
     * Set only by the first constructor; whether it is null switches swatch clicks and selection
     * marks on or off.
     */
    private final Listener listener;
    private final PaletteListener paletteListener;
    private List<ColorPalette> palettes;
    /**
     * Null until setSelectedColor is called, so no swatch is marked before then.
     */
    private Integer selectedColor;

    public PaletteAdapter(Context context, Listener listener, List<ColorPalette> palettes) {
        this.listener = listener;
        this.paletteListener = null;
        this.palettes = palettes;
    }

    public PaletteAdapter(PaletteListener paletteListener, List<ColorPalette> palettes) {
        this.listener = null;
        this.paletteListener = paletteListener;
        this.palettes = palettes;
    }

    public void setPalettes(List<ColorPalette> palettes) {
        // The list is held, not copied, so later changes the caller makes to it appear on the next
        // bind.
        this.palettes = palettes;
        notifyDataSetChanged();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    /**
     * Takes palette off the list; the caller tells the list to redraw.
     */
    public void removePalette(ColorPalette palette) {
        // Removal goes by equals on ColorPalette; an absent palette leaves the list unchanged.
        palettes.remove(palette);
    }

    @Override
    public PaletteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaletteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(PaletteHolder holder, int position) {
        final ColorPalette palette = palettes.get(position);
        holder.name.setText(palette.name);
        // Rows are recycled, so the previous palette's swatches must be cleared or they would pile
        // up beside the new ones.
        holder.colors.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (final int color : palette.colors) {
            View swatch = inflater.inflate(R.layout.item_palette_color, holder.colors, false);
            swatch.setBackgroundColor(color);
            if (listener != null) {
                // The Integer is unboxed for the comparison; with no selection the && stops first
                // and nothing is marked.
                swatch.setSelected(selectedColor != null && selectedColor == color);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onColorSelected(color);
                    }
                });
            }
            holder.colors.addView(swatch);
        }
        // In selector mode the button is always gone, so the click handler below, which calls
        // paletteListener, cannot fire while it is null.
        holder.removeButton.setVisibility(paletteListener != null && palette.removable ? View.VISIBLE : View.GONE);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paletteListener.onRemoveRequested(palette);
            }
        });
        // palette is captured final, so the handler reports the palette bound at this moment, not
        // whatever the holder shows later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paletteListener != null) {
                    paletteListener.onPaletteClicked(palette);
                } else {
                    listener.onPaletteSelected(palette);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }

    /**
     * Caches the row's views so each bind avoids repeated findViewById lookups.
     */
    public static class PaletteHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ViewGroup colors;
        final View removeButton;

        PaletteHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.paletteName);
            colors = itemView.findViewById(R.id.paletteColors);
            removeButton = itemView.findViewById(R.id.removePaletteButton);
        }
    }
}

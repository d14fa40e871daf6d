/*
 * Lists favourite shades as rows and marks one as selected. The list is shared with the caller:
 * the remove button changes it directly, then tells the Listener. The selection is kept as a shade
 * and compared by colour, so it survives rows moving.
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
 * The named colours as rows: a swatch, the name and a button that removes the row. Tapping a row
 * selects it.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteHolder> {
    public interface Listener {
        void onFavoriteRemoved(ColorShade shade);

        void onFavoriteSelected(ColorShade shade);
    }

    /**
     * The rows, which callers may add to or remove from and then notify.
     */
    public final List<ColorShade> colors;
    private final LayoutInflater inflater;
    private final Listener listener;
    // Kept as the shade, not its position, so that rows added or removed above leave it marked
    private ColorShade selected;

    public FavoritesAdapter(Context context, Listener listener, List<ColorShade> colors) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.colors = colors;
    }

    /**
     * The position of color, or -1.
     */
    public int indexOfColor(int color) {
        // A throwaway shade with a null name works because ColorShade equality checks only the
        // colour; the first row of that colour is found, whatever its name.
        return colors.indexOf(new ColorShade(null, color));
    }

    /**
     * Marks the row at position; a position off the list marks none.
     */
    public void selectPosition(int position) {
        // Every row is rebound because the previously marked row's position is not tracked.
        selected = position >= 0 && position < colors.size() ? colors.get(position) : null;
        notifyDataSetChanged();
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteHolder(inflater.inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(final FavoriteHolder holder, int position) {
        ColorShade shade = colors.get(position);
        holder.swatch.setBackgroundColor(shade.color);
        holder.name.setText(shade.name);
        // Compared by colour, so rows sharing a colour all show as marked; a null selection marks
        // none.
        holder.itemView.setActivated(shade.equals(selected));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the bound one goes stale as rows are
                // removed above. A holder with no position (-1) clears the selection, and the
                // listener then gets null.
                selectPosition(holder.getAdapterPosition());
                listener.onFavoriteSelected(selected);
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is changed before notifying, so RecyclerView sees the new size; the
                // listener then gets the removed shade.
                int position = holder.getAdapterPosition();
                ColorShade removed = colors.remove(position);
                notifyItemRemoved(position);
                listener.onFavoriteRemoved(removed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class FavoriteHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final TextView name;
        final View removeButton;

        FavoriteHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.favoriteSwatch);
            name = itemView.findViewById(R.id.favoriteName);
            removeButton = itemView.findViewById(R.id.removeFavoriteButton);
        }
    }
}

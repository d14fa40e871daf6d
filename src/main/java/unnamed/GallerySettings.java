/*
 * Shows Album entries in rows and tracks what was picked: one selectedPosition, or in multi-select
 * mode a list of ticked positions. Taps change that state, rebind every row, then call the
 * Listener; getItems reads the state back. Positions are plain indexes, so setItems keeps them
 * even when they no longer point at the same albums.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a horizontal settings list. A tap selects a row, or in a multi-select list ticks or
 * unticks it; either way onSelect follows. Each row binds its album into the item layout's
 * view, whose id is item_view.
 */
public class GallerySettings extends RecyclerView.Adapter<GallerySettings.Holder> {
    public interface Listener {
        void onSelect(Album item);

        void onLongPress(Album item);
    }

    /**
     * Starts at 0, so the first row counts as selected until another is chosen; setSelectedItem
     * may set it to -1, and then no row is picked.
     */
    public int selectedPosition;
    /** The ticked rows of a multi-select list. */
    public List<Integer> selectedPositions = new ArrayList<>();

    private final LayoutInflater inflater;
    private List<Album> items;
    private final int itemLayout;
    private final boolean multiSelect;
    private final Listener listener;
    private int placeholderColor;

    public GallerySettings(Context context, List<Album> items, int itemLayout, boolean multiSelect, Listener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemLayout = itemLayout;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    public Album getItem(int position) {
        return items.get(position);
    }

    /**
     * The entries the user picked: the ticked ones of a multi-select list, in list order, or
     * the selected one.
     */
    public List<Album> getItems() {
        // Walks every index, so the result follows list order, not tick order; ticking 3 then 1
        // gives items 1, 3.
        List<Album> picked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (isPicked(i)) {
                picked.add(items.get(i));
            }
        }
        return picked;
    }

    public Album getSelectedItem() {
        return items.get(selectedPosition);
    }

    public void setItems(List<Album> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelectedItem(Album item) {
        // indexOf uses Album's equals; an album not in the list gives -1.
        selectedPosition = items.indexOf(item);
        notifyDataSetChanged();
    }

    /** The colour behind a row's view while its image loads. */
    public void setPlaceholderColor(int color) {
        placeholderColor = color;
    }

    private boolean isPicked(int position) {
        // In multi-select mode selectedPosition is ignored.
        return multiSelect ? selectedPositions.contains(position) : position == selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        View view = holder.itemView.findViewById(R.id.item_view);
        // 0 means no placeholder was set, so the view keeps whatever background a recycled row
        // left.
        if (placeholderColor != 0) {
            view.setBackgroundColor(placeholderColor);
        }
        // Applied after the placeholder, so the album's own drawing lands on top of it.
        items.get(position).apply(view);
        // Recomputed on every bind because rows are recycled; the picked look comes from the
        // activated state.
        holder.itemView.setActivated(isPicked(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Taps on a row with no adapter position, such as one being removed, are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Integer.valueOf makes remove take the value, not an index. If the position was not
            // ticked, remove returns false and it is ticked instead, so each tap toggles.
            if (!multiSelect) {
                selectedPosition = position;
            } else if (!selectedPositions.remove(Integer.valueOf(position))) {
                selectedPositions.add(position);
            }
            // Every row is rebound because the previously picked row could be anywhere.
            notifyDataSetChanged();
            // The listener gets the tapped album even when the tap unticked it.
            listener.onSelect(items.get(position));
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onLongPress(items.get(position));
            }
            // Returning true consumes the long press, so no tap follows it.
            return true;
        }
    }
}

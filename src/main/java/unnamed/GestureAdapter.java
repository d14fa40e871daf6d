/*
 * Binds GestureItem entries to checkboxes. Ticking one writes the new state into the item itself,
 * then tells the optional Listener. setTouchEnabled rebinds every row with the boxes enabled or
 * disabled and dimmed. getItems returns the same list the caller passed in, including those
 * changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Ticks touch gestures in a grid. While touch is off, the items are greyed out and disabled.
 */
public class GestureAdapter extends RecyclerView.Adapter<GestureAdapter.Holder> {
    public interface Listener {
        void onGestureToggled(GestureItem gesture, boolean enabled);
    }

    private final LayoutInflater inflater;
    private final List<GestureItem> items;
    private boolean touchEnabled = true;
    private Listener listener;

    public GestureAdapter(Context context, List<GestureItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<GestureItem> getItems() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((CheckBox) inflater.inflate(R.layout.gesture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GestureItem item = items.get(position);
        CheckBox check = holder.check;
        // Detached before setChecked, so restoring a recycled box's state does not fire
        // onCheckedChanged and flip another item.
        check.setOnCheckedChangeListener(null);
        check.setText(item.label);
        check.setChecked(item.isSelected());
        check.setEnabled(touchEnabled);
        // Disabled boxes are drawn at 40 percent opacity.
        check.setAlpha(touchEnabled ? 1f : 0.4f);
        check.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        final CheckBox check;

        Holder(CheckBox check) {
            super(check);
            this.check = check;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Read at event time, so the item matches the row's current position.
            GestureItem item = items.get(getAdapterPosition());
            item.setSelected(isChecked);
            if (listener != null) {
                listener.onGestureToggled(item, isChecked);
            }
        }
    }
}

/*
 * Lets a row's drag handle ask its host to start dragging that holder.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}

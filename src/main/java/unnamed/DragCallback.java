/*
 * Lets an ItemTouchHelper reorder a grid. Drags go in all four directions, and each step reports
 * the source and target adapter positions to the ItemMoveListener. Holders that implement
 * DragStateHandler are told when a drag picks them up and when it ends.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags items of a grid in any direction and passes every move to the ItemMoveListener. Drags
 * start from the item's handle through ItemTouchHelper.startDrag, not from a long press, and
 * there is no swipe.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public DragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the item moved to the target's place, so the
        // listener has to move it in the adapter's data too.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe flags are given, so nothing is ever swiped
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states are passed on, because the idle change carries a null holder; the
        // end of a drag reaches the holder through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateHandler) {
            ((DragStateHandler) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the drag and its settle animation finish, so the holder drops its dragged look
        // here.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateHandler) {
            ((DragStateHandler) viewHolder).onItemClear();
        }
    }
}

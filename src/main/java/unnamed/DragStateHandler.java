/*
 * DragCallback calls onItemSelected when a drag starts and onItemClear once it ends.
 */
package unnamed;

/**
 * A view holder that shows whether it is being dragged.
 */
public interface DragStateHandler {
    void onItemSelected();

    void onItemClear();
}

/*
 * Two callbacks report, by adapter position, an item moved and an item removed.
 */
package unnamed;

/**
 * An adapter whose items can be moved and removed.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

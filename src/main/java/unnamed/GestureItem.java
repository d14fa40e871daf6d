/*
 * Holds a gesture's label and stored id with a mutable tick flag. GestureAdapter flips the flag as
 * its box changes, so the object itself records the user's choice.
 */
package unnamed;

/**
 * A touch gesture that can be ticked; id is what the settings store.
 */
public class GestureItem {
    public final String label;
    private final int id;
    private boolean selected;

    public GestureItem(String label, int id, boolean selected) {
        this.label = label;
        this.id = id;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

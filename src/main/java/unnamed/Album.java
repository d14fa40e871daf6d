/*
 * Base for list entries, each drawing itself into a row's view and identified by a single int
 * field.
 */
package unnamed;

import android.view.View;

/**
 * One entry of a settings list. value is its identity, which getId() returns.
 */
public abstract class Album {
    public int value;

    public int getId() {
        return value;
    }

    /**
     * Shows this entry in a row's view.
     */
    public abstract void apply(View view);
}

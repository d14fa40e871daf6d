/*
 * A no-op base for colour previews: every setter does nothing and getMultiColors returns null.
 * Callers can hold any preview through this type, and subclasses override only what they paint.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A view that paints colours. The colour picker talks to its preview through these methods;
 * this base keeps no colours, so here they do nothing, and MultiColorView keeps and paints them.
 */
public class BaseColorView extends View {
    public BaseColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the main colour alone.
     */
    public void enableSingleColorMode() {
    }

    /**
     * Has no effect in this base; subclasses that paint override it.
     */
    public void setMainColor(int mainColor) {
    }

    /**
     * The colours painted together, or null when there are none.
     */
    public int[] getMultiColors() {
        // Callers must handle null, since this base never holds colours.
        return null;
    }

    /**
     * Sets the gradient type, one of ColorUtils' types.
     */
    public void setMultiColorType(int multiColorType) {
    }

    /**
     * Paints colors together, in order.
     */
    public void setMultiColorType(List<Integer> colors) {
    }

    /**
     * Drops the colours painted together, leaving the main colour alone.
     */
    public void clearMultiColors() {
    }
}

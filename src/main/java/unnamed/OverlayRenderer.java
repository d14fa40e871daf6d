/*
 * Reuses BackgroundRenderer's drawing and changes only the colour the bitmap is cleared to before
 * each draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Paints an overlay into a bitmap that is transparent around it; draw(null) clears it.
 */
public class OverlayRenderer extends BackgroundRenderer {
    public OverlayRenderer(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected int clearColor() {
        return Color.TRANSPARENT;
    }
}

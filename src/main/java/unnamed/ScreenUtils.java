/*
 * Reads the display size through the window service.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The display's full size in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize includes the areas taken by system bars, unlike getSize.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }
}

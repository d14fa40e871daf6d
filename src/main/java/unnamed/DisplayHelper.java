package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class DisplayHelper {

    private Context context;

    private DisplayHelper(Context context) {
        this.context = context;
    }

    public static DisplayHelper from(Context context) {
        return new DisplayHelper(context);
    }

    /**
     * Check if the app targets an SDK below 14
     *
     * @return true if it's a legacy app
     */
    public boolean isLegacyTargetSdk() {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // ICE_CREAM_SANDWICH is API level 14.
        return (appInfo.targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public int getHalfScreenWidth() {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Integer division rounds odd widths down, e.g. 1081 pixels gives 540.
        return metrics.widthPixels / 2;
    }

    /**
     * Return a size class for the current screen configuration
     *
     * @return 2 for the smallest screens up to 5 for the largest
     */
    public int getScreenSizeClass() {
        Configuration config = context.getResources().getConfiguration();
        int widthDpi = config.screenWidthDp;
        int heightDpi = config.screenHeightDp;
        int smallestWidthDpi = config.smallestScreenWidthDp;

        // Classes are checked from the largest down, and the first match wins. Example: a screen
        // 600dp wide with smallest width 600 is not above 600, so it falls to class 4 through
        // widthDpi >= 500.
        if (smallestWidthDpi > 600
                || widthDpi > 600
                || (widthDpi > 960 && heightDpi > 720)
                || (widthDpi > 720 && heightDpi > 960)) {
            return 5;
        }
        if (widthDpi >= 500
                || (widthDpi > 640 && heightDpi > 480)
                || (widthDpi > 480 && heightDpi > 640)) {
            return 4;
        }
        // Example: a 411dp-wide screen gives 3, and 320dp gives 2.
        if (widthDpi >= 360) {
            return 3;
        }
        return 2;
    }

    public int getDefaultSize() {
        int defaultSize = context.getResources().getDimensionPixelSize(
                R.dimen.k);
        return defaultSize;
    }

    /**
     * Read the layout size from the styled attributes, capped when not on a tablet
     *
     * @return layout size
     */
    public int getLayoutSize() {
        TypedArray a = context.obtainStyledAttributes(null,
                R.styleable.a, R.attr.f, 0);
        // Defaults to 0 when the attribute is absent. match_parent and wrap_content come back
        // negative, so the cap below leaves them unchanged.
        int layoutSize = a.getLayoutDimension(R.styleable.a_o, 0);
        Resources resources = context.getResources();
        // Not a tablet: cap the size
        if (!isTablet()) {
            int smallestWidth = resources.getDimensionPixelSize(R.dimen.j);
            layoutSize = Math.min(layoutSize, smallestWidth);
        }
        // Recycled only after the last read. The array must not be used afterwards.
        a.recycle();
        return layoutSize;
    }

    /**
     * Check if the device is in tablet mode
     *
     * @return true if it's a tablet
     */
    public boolean isTablet() {
        Resources resources = context.getResources();
        return resources.getBoolean(R.bool.a);
    }

    /**
     * Determine if there is software navigation buttons
     *
     * @return true if exists
     */
    public boolean hasSoftwareNavigation() {
        // API 19 and above always report true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }

        // On older devices, true when there is no permanent menu key
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}

package unnamed;

import android.graphics.Rect;

import androidx.annotation.RestrictTo;

/**
 * Lets a listener receive the insets passed to fitSystemWindows.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface FitSystemWindowsHost {

    /**
     * A setter, not an add: this interface offers no way to register several listeners.
     */
    void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener);

    /**
     * Listener for fitSystemWindows insets.
     */
    interface OnFitSystemWindowsListener {
        /**
         * Passes the fitSystemWindows insets.
         *
         * @param insets inset values
         */
        void onFitSystemWindows(Rect insets);
    }
}

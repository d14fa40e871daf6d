/*
 * Abstracts a popup window so callers can query, toggle and reach its content.
 */
package unnamed;

import android.view.View;

/**
 * A popup window that PopupTouchForwarder shows, dismisses and forwards touches to.
 */
public interface Popup {
    boolean isShowing();

    void show();

    void dismiss();

    View getContentView();
}

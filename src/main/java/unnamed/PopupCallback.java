/*
 * Declares callbacks for a popup being dismissed and for a view being anchored.
 */
package unnamed;

import android.view.View;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public interface PopupCallback extends BaseCallback {


    public void onDismiss();


    public void onViewAnchored(@RecentlyNonNull View anchorView);
}

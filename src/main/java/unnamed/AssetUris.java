/*
 * Static helpers that share no state. One converts dp to pixels with the system display metrics.
 * One starts an activity and turns a missing handler into a toast. One walks a view tree depth
 * first, unhooking background drawables and emptying groups.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Unit conversion, safe activity starts and view tree clean-up.
 */
public final class AssetUris {
    private AssetUris() {
    }

    /**
     * Converts dp to whole pixels with the display's density.
     */
    public static int dpToPx(int dp) {
        // Uses the system resources rather than a context's, so it needs no Context; e.g. 10 dp at
        // density 2.625 gives 26.25, which rounds to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Starts the activity, or tells the user with a toast when no app can take the intent.
     */
    public static void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found for this action", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Detaches the drawables of a closed dialog's view tree and empties its groups, so nothing
     * keeps the tree alive.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // A background drawable's callback points back at its view; clearing it breaks that
            // link.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are released before the group drops them, because the loop reaches them
                // through getChildAt.
                release(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}

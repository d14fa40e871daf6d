/*
 * One request code serves every listener-based start, so only one listener waits at a time. A
 * second startForResult before the first result arrives replaces the listener, and whichever
 * result comes back goes to that replacement.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.landerel.colors.customviews.LoadColorPaletteView;

/**
 * The app's activities. An activity started with startForResult hands its result to the given
 * listener.
 */
public class BaseActivity extends Activity {
    /**
     * Results with any other request code go only to super.
     */
    private static final int REQUEST_FOR_LISTENER = 300;

    private LoadColorPaletteView.IntentListener resultListener;

    /**
     * Starts intent; when it ends with RESULT_OK, listener gets its data, which may be null (a
     * camera app that wrote the file it was given). Any other result is dropped.
     */
    public void startForResult(Intent intent, LoadColorPaletteView.IntentListener listener) {
        resultListener = listener;
        startActivityForResult(intent, REQUEST_FOR_LISTENER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_LISTENER && resultListener != null) {
            LoadColorPaletteView.IntentListener listener = resultListener;
            // Cleared before the call, so each listener gets at most one result and may itself
            // start another activity and register again.
            resultListener = null;
            if (resultCode == RESULT_OK) {
                listener.onIntentReceived(data);
            }
        }
    }
}

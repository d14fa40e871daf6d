// Stand-in for the ad service's banner: an ad banner that loads into a holder view.
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdBanner {
    void load(Activity activity, ViewGroup holder);
}

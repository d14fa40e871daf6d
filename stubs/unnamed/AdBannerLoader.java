// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the holder
// empty.
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public class AdBannerLoader implements AdBanner {
    @Override
    public void load(Activity activity, ViewGroup holder) {
    }
}

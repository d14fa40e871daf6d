/*
 * Checks BaseActivity.startForResult. The listener receives the returned data only for RESULT_OK,
 * and only once per request. Results are fed back through ShadowActivity, matched to the started
 * intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void onlyAnOkResultReachesTheListenerAndOnlyOnce() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShadowActivity shadow = shadowOf((Activity) activity);
        List<Intent> received = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);

        activity.startForResult(pick, received::add);
        // A cancelled result reaches no one: received stays empty.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, received.size());

        activity.startForResult(pick, received::add);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // The OK result with null data is passed on as null. The second OK for the same request
        // finds no listener, so the size stays 1.
        shadow.receiveResult(started, Activity.RESULT_OK, null);
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }
}

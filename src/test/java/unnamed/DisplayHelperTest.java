/*
 * Checks what DisplayHelper reports about the screen: size class, tablet flag, layout size and
 * software navigation. Each test sets the screen through a @Config qualifier. Expected sizes are
 * converted from dp through the app's display metrics, so they hold at any density.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayHelperTest {
    private static DisplayHelper helper() {
        // A new activity on each call; the helper reads the configuration that the test's
        // qualifiers set.
        return DisplayHelper.from(Robolectric.buildActivity(Activity.class).get());
    }

    private static int dp(int value) {
        Context context = RuntimeEnvironment.getApplication();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void phoneIsSizeClassThreeWithCappedLayoutSize() {
        assertEquals(3, helper().getScreenSizeClass());
        assertFalse(helper().isTablet());
        // 320 dp is less than the 411 dp width, so the layout size is capped below the screen
        // width on a phone.
        assertEquals(dp(320), helper().getLayoutSize());
        assertTrue(helper().hasSoftwareNavigation());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void narrowScreenIsSizeClassTwo() {
        assertEquals(2, helper().getScreenSizeClass());
    }

    @Test
    @Config(qualifiers = "sw720dp-w720dp-h1280dp")
    public void tabletIsSizeClassFiveWithFullLayoutSize() {
        assertEquals(5, helper().getScreenSizeClass());
        assertTrue(helper().isTablet());
        assertEquals(dp(400), helper().getLayoutSize());
    }
}

/*
 * Shared fixture and helpers for the picker tests: a new activity and store before each test,
 * open() to show the picker, and helpers that idle the main looper, fetch the newest dialog or
 * toast, send taps and fetch RecyclerView rows. Most helpers idle the main looper before or after
 * acting, because clicks post work and rows are bound during layout; reading a dialog or a row
 * without idling can give a stale dialog or a missing holder. Fields are package-visible so tests
 * read the picker, the background and the delivery count directly.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens the colour picker as the settings screen does: a ColorExtractor over the default
 * preferences with a ColorPaletteSource and one preset, and a BackgroundColorsDialog on a
 * WallpaperConfig. Robolectric lays windows out but draws none, so frame() draws the picker's
 * window the way a frame would.
 */
abstract class PickerTestBase {
    /**
     * The single preset palette; tests compare loaded stops and selected colours against it.
     */
    static final int[] PRESET = {0xFF102030, 0xFF405060, 0xFF708090};

    BaseActivity activity;
    ColorExtractor store;
    final WallpaperConfig background = new WallpaperConfig();
    BackgroundColorsDialog picker;
    /**
     * Counts calls of the callback handed to the picker in open(); ResultTest reads it to see
     * whether OK delivered.
     */
    int delivered;

    @Before
    public void startActivity() {
        // FileProvider caches its roots for the JVM, and Robolectric gives each test new folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        store = newStore();
    }

    /**
     * Each call builds a new store over the same default preferences, so tests call it again to
     * see only what was persisted.
     */
    ColorExtractor newStore() {
        return new ColorExtractor(activity, PreferenceManager.getDefaultSharedPreferences(activity),
                new ColorPaletteSource(activity), Arrays.asList(new ColorPalette("", PRESET, false)));
    }

    /**
     * Opens the picker; with colours, on a gradient background of them.
     */
    void open(int... gradient) {
        // Called with no colours, it leaves the background's gradient fields as an earlier call
        // set them.
        if (gradient.length > 0) {
            background.useGradient = true;
            background.gradientColors = gradient;
        }
        // A new picker each time, over the same store and background.
        picker = new BackgroundColorsDialog(store, background, () -> delivered++);
        picker.show(activity);
        // The picker is drawn once, so sizes and drawing-time state exist before the test acts.
        frame();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void frame() {
        idle();
        View window = picker.dialog.getWindow().getDecorView();
        // The decor view must already be laid out with a nonzero size, since createBitmap rejects
        // a zero width or height.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the drawing posted.
        idle();
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    String hex() {
        return picker.colorCodeText.getText().toString();
    }

    static AlertDialog latestDialog() {
        idle();
        // Returns the most recently created alert dialog, which may already be dismissed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, which returns the event to MotionEvent's pool.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idles so work posted by the click after ACTION_UP runs before the caller checks.
        idle();
    }

    static View row(RecyclerView list, int position) {
        idle();
        // The holder is null when the position is not bound, so a call made before layout throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> T find(View root, int id) {
        // The cast to T is unchecked and happens at the call site.
        return root.findViewById(id);
    }
}

/*
 * Robolectric tests for saving, loading and removing palettes, for a palette taken from a picked
 * image or a camera photo, and for the palette tab's radios. openLoader clicks a button that shows
 * the load dialog and idles so its rows are bound before row() reads them. startPick captures the
 * intent the loader starts for a result; stopsAfterResult writes a PNG where the picker will read
 * it, delivers the result and polls until the gradient's first stop changes. Position 0 of each
 * palette list holds the preset passed to newStore, so saved palettes start at 1.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerel.colors.customviews.ColorPaletteColorSelectorView;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Saving and loading palettes, and the palette tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PalettesTest extends PickerTestBase {
    /**
     * stopsAfterResult waits for the first stop to stop being RED, so no test image may have RED
     * as its most frequent colour.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    private RecyclerView openLoader(View button) {
        button.performClick();
        RecyclerView list = latestDialog().findViewById(R.id.loadPaletteList);
        idle();
        // Idling after the lookup lets the adapter lay out its rows, so callers can ask for
        // holders straight away.
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.paletteName)).getText().toString();
    }

    @Test
    public void savedPaletteNeedsANameShowsInBothListsAndNeedsRoomAndTwoColours() {
        open(RED, GREEN, BLUE);
        picker.freeformToggle.performClick();
        ColorPaletteColorSelectorView selector = (ColorPaletteColorSelectorView) picker.selectors[ColorPickerDialog.MODE_FREEFORM];
        picker.saveButton.performClick();
        AlertDialog save = latestDialog();
        EditText name = save.findViewById(R.id.saveNameTextField);
        // The save dialog opens with the default palette name filled in.
        assertEquals(activity.getString(R.string.default_palette_name), name.getText().toString());
        name.setText("");
        press(save, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.name_required), toast());
        name.setText("Dusk");
        press(save, AlertDialog.BUTTON_POSITIVE);
        assertFalse(save.isShowing());
        // The new palette follows the preset at position 1, both in the freeform selector and in
        // the loader.
        assertEquals("Dusk", name(selector.recyclerView, 1));
        RecyclerView loader = openLoader(picker.loadButton);
        assertEquals("Dusk", name(loader, 1));
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        // These 50 plus "Dusk" give 51 saved palettes, past the limit of 50 named in the toast, so
        // save shows a toast instead of a dialog.
        for (int i = 0; i < 50; i++) {
            store.savePalette(new int[]{RED, i}, "p" + i);
        }
        picker.saveButton.performClick();
        assertEquals(activity.getString(R.string.save_palette_limit_reached, 50), toast());

        int h = picker.gradientSelector.getHeight();
        // Two taps at the same spot on the gradient, placed from its height, leave it with too few
        // stops; save is then refused for that reason.
        tap(picker.gradientSelector, h * 0.8f, h * 0.2f);
        tap(picker.gradientSelector, h * 0.8f, h * 0.2f);
        picker.saveButton.performClick();
        assertEquals(activity.getString(R.string.save_palette_too_few_colors), toast());
    }

    @Test
    public void loadedPaletteBecomesTheStopsAndARemovedOneIsGoneForGood() {
        // "Old" is saved before opening, so the loader lists the preset at row 0 and "Old" at row
        // 1.
        store.savePalette(new int[]{GREEN, BLUE}, "Old");
        open(RED, GREEN);
        RecyclerView loader = openLoader(picker.loadButton);
        AlertDialog loadDialog = latestDialog();
        row(loader, 0).performClick();
        // Clicking a row makes its colours the gradient stops and closes the loader.
        assertEquals(Arrays.asList(PRESET[0], PRESET[1], PRESET[2]), picker.gradientSelector.getMultiColors());
        assertFalse(loadDialog.isShowing());

        loader = openLoader(picker.loadButton);
        // The preset row cannot be removed: its remove button is hidden.
        assertEquals(View.GONE, row(loader, 0).findViewById(R.id.removePaletteButton).getVisibility());
        row(loader, 1).findViewById(R.id.removePaletteButton).performClick();
        // Removing "Old" needs a confirmation; once confirmed only the preset row remains.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, loader.getAdapter().getItemCount());
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        // A new store sees no saved palettes, so the removal reached the preferences; a new loader
        // still shows the preset alone.
        assertEquals(0, newStore().getSavedPalettes().size());
        assertEquals(1, openLoader(picker.loadButton).getAdapter().getItemCount());
    }

    // Opens the loader and taps its image button; returns the intent started for a result
    private Intent startPick() {
        // Picasso gets its context from PicassoProvider, so the provider is set up before any
        // image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class);
        open(RED, GREEN);
        openLoader(picker.loadButton);
        latestDialog().findViewById(R.id.pickImageButton).performClick();
        // The shadow activity records the intent instead of launching anything, so the test can
        // return a result for it.
        return shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
    }

    // Picasso answers on the main looper some 200 ms after loading on another thread
    private List<Integer> stopsAfterResult(Intent pick, Intent data, Bitmap image, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the decoded pixels keep the exact colours the
            // assertions name.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf((Activity) activity).receiveResult(pick, Activity.RESULT_OK, data);
        // Each pass sleeps 10 ms of real time for the loading thread and then runs 50 ms of
        // main-looper time so the posted answer is delivered; after 1000 passes, about 10 s of
        // sleeping, it gives up and the caller's assertion fails.
        for (int i = 0; i < 1000 && picker.gradientSelector.getMultiColors().get(0) == RED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return picker.gradientSelector.getMultiColors();
    }

    @Test
    public void pickedImageGivesItsColoursMostFrequentFirst() throws Exception {
        Intent pick = startPick();
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF204080);
        int[] black = new int[40 * 20];
        Arrays.fill(black, Color.BLACK);
        // The top 20 of 60 rows turn black: 800 black pixels against 1600 of 0xFF204080, so black
        // comes second.
        image.setPixels(black, 0, 40, 0, 0, 40, 20);
        File file = new File(activity.getCacheDir(), "picked.png");
        assertEquals(Arrays.asList(0xFF204080, 0xFF000000),
                stopsAfterResult(pick, new Intent().setData(Uri.fromFile(file)), image, file));
    }

    @Test
    public void aPhotoIsReadFromTheFileTheCameraWasGiven() throws Exception {
        Intent pick = startPick();
        File photo = new File(pick.getStringExtra("cameraFileName"));
        // The photo path comes from the intent's extras, and its folder is the camera folder named
        // there too.
        assertEquals(FileUtils.getCameraFolder(activity, pick.getStringExtra("cameraFolder")), photo.getParentFile());
        // The camera app writes the file it was given and returns no data
        Bitmap image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF604020);
        // With no data intent at all, the colours still come from the file named in the extras.
        assertEquals(Arrays.asList(0xFF604020), stopsAfterResult(pick, null, image, photo));
        // Some camera apps return extras without a URI; the file is read all the same
        pick = startPick();
        image.eraseColor(0xFF206040);
        assertEquals(Arrays.asList(0xFF206040), stopsAfterResult(pick,
                new Intent().putExtra("orientation", 0), image, new File(pick.getStringExtra("cameraFileName"))));
    }

    @Test
    public void paletteTabRadiosStripLoaderAndSwatches() {
        // A saved favourite gives the swatch list a row 0 to click later.
        store.saveColorName(0xFF336699, "Lake");
        open();
        picker.paletteToggle.performClick();
        idle();
        // The palette tab hides the selector group and checks the palette radio.
        assertEquals(View.GONE, picker.selectorGroup.getVisibility());
        RadioGroup radios = picker.tabRadioGroup;
        assertEquals(R.id.type_radio_palette, radios.getCheckedRadioButtonId());
        View strip = picker.dialogView.findViewById(R.id.multiColorView);
        RecyclerView swatches = picker.dialogView.findViewById(R.id.colorSwatchRecycler);

        radios.findViewById(R.id.type_radio_favorites).performClick();
        assertEquals(1f, swatches.getAlpha(), 0);
        // Choosing favourites leaves the swatches at full alpha and dims the strip to half.
        assertEquals(0.5f, strip.getAlpha(), 0);

        strip.performClick();
        // Clicking the dimmed strip checks the palette radio again and opens the loader.
        assertEquals(R.id.type_radio_palette, radios.getCheckedRadioButtonId());
        RecyclerView loader = latestDialog().findViewById(R.id.loadPaletteList);
        // The invalidation flag is cleared so the later check shows that loading a palette redraws
        // the strip.
        shadowOf(strip).clearWasInvalidated();
        row(loader, 0).performClick();
        assertArrayEquals(PRESET, picker.selectedColors);
        assertTrue(shadowOf(strip).wasInvalidated());

        row(swatches, 0).performClick();
        // Clicking a swatch switches back to favourites and dims the strip again.
        assertEquals(R.id.type_radio_favorites, radios.getCheckedRadioButtonId());
        assertEquals(0.5f, strip.getAlpha(), 0);
    }
}

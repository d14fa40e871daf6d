/*
 * Follows one background through four pickers in a row. Cancel after switching tabs delivers
 * nothing and leaves the background and the stored tab as they were; OK stores the tab, calls the
 * callback and writes the chosen colours. Each open() builds a new picker over the same background
 * and store, so each step starts from what the one before left.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What OK and Cancel do to the colour background and the stored tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ResultTest extends PickerTestBase {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, SEA = 0xFF2E8B57;

    @Test
    public void cancelKeepsEverythingAndOkStoresTheTabAndDeliversTheColours() {
        background.backgroundColor = SEA;
        // Not changed by any step; read after OK to show the type is kept.
        background.gradientType = 9;
        open(RED, BLUE);
        picker.gradientToggle.performClick();
        picker.linearToggle.performClick();
        press((AlertDialog) picker.dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, delivered);
        // The stored tab is still MODE_SOLID after Cancel.
        assertEquals(ColorPickerDialog.MODE_SOLID, newStore().getColorPickerTab());
        assertTrue(background.useGradient);
        assertArrayEquals(new int[]{RED, BLUE}, background.gradientColors);
        assertEquals(SEA, background.backgroundColor);

        // With no colours given, open() reuses the RED, BLUE gradient.
        open();
        picker.linearToggle.performClick();
        // The added step repeats the last stop, so RED, BLUE becomes RED, BLUE, BLUE.
        picker.addGradientStepButton.performClick();
        press((AlertDialog) picker.dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, delivered);
        assertEquals(ColorPickerDialog.MODE_GRADIENT, newStore().getColorPickerTab());
        assertArrayEquals(new int[]{RED, BLUE, BLUE}, background.gradientColors);
        assertEquals(9, background.gradientType);
        // After this OK the background colour is BLUE.
        assertEquals(BLUE, background.backgroundColor);

        // The RGB tab opens again; one colour this time
        open();
        assertTrue(picker.linearToggle.isChecked());
        // The gradient toggle gives one colour: OK clears the gradient to null and keeps BLUE.
        picker.gradientToggle.performClick();
        press((AlertDialog) picker.dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, delivered);
        assertFalse(background.useGradient);
        assertNull(background.gradientColors);
        assertEquals(BLUE, background.backgroundColor);

        // The palette tab gives its palette
        open();
        picker.paletteToggle.performClick();
        press((AlertDialog) picker.dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(background.useGradient);
        // The palette tab's selected colours become the gradient.
        assertArrayEquals(picker.selectedColors, background.gradientColors);
    }
}

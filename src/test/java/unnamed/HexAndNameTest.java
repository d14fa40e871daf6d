/*
 * Robolectric tests that drive the picker opened through PickerTestBase: its hex code dialog with
 * copy and paste, the label's long-press copy, naming a colour, and the random button's measuring.
 * The hex test types, copies and pastes a code, applies it and checks the label, then shows that
 * an empty code is refused with a toast and leaves the colour as it was. The naming test saves a
 * name, then builds a new activity and store over the same preferences and finds the name among
 * the favourites.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import com.landerel.colors.customviews.FavoritesColorSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hex code dialog, the clipboard, and naming a colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class HexAndNameTest extends PickerTestBase {
    @Test
    public void hexDialogPreviewsStripsAppliesAndCopiesAndPastes() {
        open();
        // The clipboard is read and written directly so the copy and paste buttons can be checked
        // against it.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An image button tells what it does on a long press
        picker.hexInputButton.performLongClick();
        assertEquals(activity.getString(R.string.hex_input), toast());
        picker.hexInputButton.performClick();
        AlertDialog hexDialog = latestDialog();
        EditText text = hexDialog.findViewById(R.id.hexText);
        // The field opens holding the current colour's six digits, with no leading '#'.
        assertEquals("000000", text.getText().toString());
        text.setText("A1B2");
        // The appended "x" is dropped while the hex digits after it are kept, so the field ends as
        // A1B2C3.
        text.append("x");
        text.append("C3");
        assertEquals("A1B2C3", text.getText().toString());
        // The preview follows the typed code as an opaque colour: A1B2C3 with alpha FF gives
        // 0xFFA1B2C3.
        assertEquals(0xFFA1B2C3, ((ColorDrawable) hexDialog.findViewById(R.id.previewImage).getBackground()).getColor());

        hexDialog.findViewById(R.id.copyCodeButton).performClick();
        // Copy places the field's digits on the clipboard without a '#'.
        assertEquals("A1B2C3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "00FF7F"));
        hexDialog.findViewById(R.id.pasteCodeButton).performClick();
        // Paste replaces the field's content with the clip text.
        assertEquals("00FF7F", text.getText().toString());
        press(hexDialog, AlertDialog.BUTTON_POSITIVE);
        // OK applies the code, and the label shows it with a leading '#'.
        assertEquals("#00FF7F", hex());

        picker.colorCodeText.performLongClick();
        // A long press on the label copies the code, again without the '#'.
        assertEquals("00FF7F", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        picker.hexInputButton.performClick();
        hexDialog = latestDialog();
        ((EditText) hexDialog.findViewById(R.id.hexText)).setText("");
        press(hexDialog, AlertDialog.BUTTON_POSITIVE);
        // An empty code is refused with a toast, and the colour stays the one applied before.
        assertEquals(activity.getString(R.string.invalid_hex_code), toast());
        assertEquals("#00FF7F", hex());
    }

    @Test
    public void namedColourNeedsANameAndStaysAFavouriteAfterARestart() {
        // Set before open so the colour being named is this one.
        background.backgroundColor = 0xFF2E8B57;
        open();
        picker.nameColorButton.performClick();
        AlertDialog nameDialog = latestDialog();
        EditText name = nameDialog.findViewById(R.id.saveNameTextField);
        name.setText(",,");
        // A name made only of commas counts as no name: a toast appears and the dialog stays open.
        press(nameDialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.name_required), toast());
        assertTrue(nameDialog.isShowing());

        name.setText("Sea");
        press(nameDialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(nameDialog.isShowing());

        // A new activity and a new store over the same default preferences show that the name was
        // persisted, not only held in memory.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        store = newStore();
        open();
        picker.randomToggle.performClick();
        // The random toggle shows the favourites selector, kept at the MODE_RANDOM index.
        FavoritesColorSelectorView favorites = (FavoritesColorSelectorView) picker.selectors[ColorPickerDialog.MODE_RANDOM];
        assertEquals("Sea", ((TextView) row(favorites.recyclerView, 0).findViewById(R.id.favoriteName)).getText());
        assertEquals(new ColorShade("Sea", 0xFF2E8B57), favorites.adapter.colors.get(0));
    }

    @Test
    public void randomButtonMeasuresSquareOnItsSmallerSide() {
        open();
        View random = picker.randomButton;
        // An exact width with a larger at-most height: the smaller size wins whatever the modes
        random.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(30, random.getMeasuredWidth());
        assertEquals(30, random.getMeasuredHeight());
    }
}

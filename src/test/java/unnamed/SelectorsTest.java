/*
 * One test per selector tab: each drives the tab's own controls and reads the colour back from the
 * hex label through hex(). Selectors are taken from picker.selectors by the ColorPickerDialog mode
 * constant that goes with the toggle clicked, so each toggle and index pair must stay matched.
 * Tests idle or call frame() after switching because rows, grid cells and the wheel's size exist
 * only after layout and drawing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landerel.colors.customviews.ColorPaletteColorSelectorView;
import com.landerel.colors.customviews.FavoritesColorSelectorView;
import com.landerel.colors.customviews.ShadesGroupColorSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each selector picks a colour that reaches the dialog's hex label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SelectorsTest extends PickerTestBase {
    @Test
    public void wheelRingsPickHueThenSaturationThenShade() {
        open();
        View wheel = (View) picker.selectors[ColorPickerDialog.MODE_SOLID];
        // The wheel's geometry: ring radii from the shorter side, as onSizeChanged sets them
        int size = Math.min(wheel.getWidth(), wheel.getHeight());
        int stroke = size / 10;
        int outer = size * 7 / 16;
        int middle = outer - stroke * 6 / 5;
        // With a 400 px shorter side: stroke 40, outer 175, middle 175 - 48 = 127, inner 127 - 48
        // = 79, all in integer arithmetic.
        int inner = middle - stroke * 6 / 5;
        float cx = wheel.getWidth() / 2, cy = wheel.getHeight() / 2;

        // A tap straight right of the centre on the outer ring picks pure red.
        tap(wheel, cx + outer, cy);
        frame();
        assertEquals("#FF0000", hex());
        // Three quarters of the way from white to the hue
        tap(wheel, cx, cy + middle);
        frame();
        assertEquals("#FF3F3F", hex());
        // Three quarters grey
        tap(wheel, cx, cy - inner);
        frame();
        assertEquals("#996969", hex());
    }

    @Test
    public void rgbSlidersAndValuesDialogSetTheColourAndBadValuesChangeNothing() {
        open();
        picker.linearToggle.performClick();
        idle();
        View rgb = (View) picker.selectors[ColorPickerDialog.MODE_GRADIENT];
        SeekBar red = find(find(rgb, R.id.red_seekbar), R.id.seekbar);
        // Tapping the right end of the track, inside its padding, sets red to its maximum.
        tap(red, red.getWidth() - red.getPaddingRight(), red.getHeight() / 2f);
        assertEquals("#FF0000", hex());

        find(rgb, R.id.rgb_edit_button).performClick();
        AlertDialog values = latestDialog();
        EditText redValue = values.findViewById(R.id.red_value_input);
        redValue.setText("");
        redValue.append("3");
        redValue.append("0");
        redValue.append("0");
        // 300 is past 255, so the last digit is refused
        assertEquals("30", redValue.getText().toString());
        // 18, 52 and 86 are 0x12, 0x34 and 0x56, so the colour becomes #123456.
        redValue.setText("18");
        ((EditText) values.findViewById(R.id.green_value_input)).setText("52");
        ((EditText) values.findViewById(R.id.blue_value_input)).setText("86");
        press(values, AlertDialog.BUTTON_POSITIVE);
        assertEquals("#123456", hex());
        // The red seek bar follows the dialog's values.
        assertEquals(0x12, ((SeekBar) find(find(rgb, R.id.red_seekbar), R.id.seekbar)).getProgress());

        find(rgb, R.id.rgb_edit_button).performClick();
        values = latestDialog();
        ((EditText) values.findViewById(R.id.blue_value_input)).setText("");
        // A blank blue value is refused with a toast and changes nothing.
        press(values, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.invalid_rgb_values), toast());
        assertEquals("#123456", hex());
    }

    @Test
    public void boxGridPicksTheTappedSwatch() {
        open();
        picker.radialToggle.performClick();
        idle();
        GridView grid = find((View) picker.selectors[ColorPickerDialog.MODE_RADIAL], R.id.grid_view);
        View blue = grid.getChildAt(22);
        Bitmap cell = draw(blue);
        // The cell's centre pixel is pure blue, the colour the click is expected to pick.
        assertEquals(0xFF0000FF, cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        grid.performItemClick(blue, 22, 22);
        assertEquals("#0000FF", hex());
        // The clicked cell becomes the checked item.
        assertEquals(22, grid.getCheckedItemPosition());
    }

    @Test
    public void shadesTabTurnsThePageWhoseShadesArePicked() {
        open();
        picker.conicToggle.performClick();
        ShadesGroupColorSelectorView shades = (ShadesGroupColorSelectorView) picker.selectors[ColorPickerDialog.MODE_CONIC];
        row(shades.shadesList, 4).performClick();
        ViewPager pager = shades.pager;
        // Clicking row 4 of the shades list turns the pager to page 4 and records it in
        // currentPage.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, shades.currentPage);

        idle();
        RecyclerView page = null;
        // The pager's children are not in page order, so the page is found by its adapter being
        // swatchGroups[4].
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = find(pager.getChildAt(i), R.id.shadeList);
            if (list.getAdapter() == shades.swatchGroups[4]) {
                page = list;
            }
        }
        View royalBlue = row(page, 1);
        royalBlue.performClick();
        assertEquals("#3A43BA", hex());
        // row() is called again after the click, so the check reads the rebound row's activated
        // state.
        assertTrue(row(page, 1).isActivated());
    }

    @Test
    public void paletteListPicksASwatchOfAPalette() {
        open();
        picker.freeformToggle.performClick();
        ColorPaletteColorSelectorView palettes = (ColorPaletteColorSelectorView) picker.selectors[ColorPickerDialog.MODE_FREEFORM];
        ((android.view.ViewGroup) find(row(palettes.recyclerView, 0), R.id.paletteColors)).getChildAt(1).performClick();
        assertEquals("#405060", hex());
    }

    @Test
    public void favouritesPickARowAndRemoveOne() {
        store.saveColorName(0xFF336699, "Lake");
        store.saveColorName(0xFFCC8800, "Amber");
        open();
        picker.randomToggle.performClick();
        FavoritesColorSelectorView favorites = (FavoritesColorSelectorView) picker.selectors[ColorPickerDialog.MODE_RANDOM];
        // "Amber", saved last, is listed first.
        assertEquals("Amber", ((TextView) find(row(favorites.recyclerView, 0), R.id.favoriteName)).getText());
        row(favorites.recyclerView, 1).performClick();
        assertEquals("#336699", hex());

        find(row(favorites.recyclerView, 0), R.id.removeFavoriteButton).performClick();
        // After the first removal the remaining favourite moves up to row 0, so the same row is
        // clicked twice.
        find(row(favorites.recyclerView, 0), R.id.removeFavoriteButton).performClick();
        assertEquals(0, newStore().getFavorites().size());
        assertEquals(View.VISIBLE, favorites.emptyView.getVisibility());
        // Both favourites are gone from the preferences and the adapter, and the empty view shows.
        assertFalse(favorites.adapter.colors.contains(new ColorShade(null, 0xFF336699)));
    }
}

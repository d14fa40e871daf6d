/*
 * Drives the colour picker's gradient controls through PickerTestBase helpers such as open, tap,
 * press and latestDialog. The tests toggle several colours on and off, add and delete stops
 * through the hex dialog, reorder in the rearrangement dialog and choose a render type. Results
 * are read from both the gradient selector's colours and the main preview, so the two must stay in
 * step.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.landerel.colors.customviews.MulticolorRearrangementView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gradient strip: its stops, reordering them, and the render type of the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GradientStripTest extends PickerTestBase {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    private void applyHex(String code) {
        // Opens the hex dialog and confirms a code; the code colours the selected stop, which is
        // how the two stops get their colours.
        picker.hexInputButton.performClick();
        AlertDialog hexDialog = latestDialog();
        ((EditText) hexDialog.findViewById(R.id.hexText)).setText(code);
        press(hexDialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void stopsAreAddedSelectedAndDeletedAndTheToggleClearsThem() {
        open();
        assertEquals(View.GONE, picker.gradientContainer.getVisibility());
        // Several colours: the strip starts with the selector's colour, selected, so it follows
        picker.gradientToggle.performClick();
        frame();
        applyHex("FF0000");
        // The added stop becomes selected, so the next hex code colours it blue while the first
        // stop stays red.
        picker.addGradientStepButton.performClick();
        applyHex("0000FF");
        frame();
        assertEquals(Arrays.asList(RED, BLUE), picker.gradientSelector.getMultiColors());
        assertArrayEquals(new int[]{RED, BLUE}, picker.mainPreview.getMultiColors());

        int h = picker.gradientSelector.getHeight();
        // Stops are h wide, so x = h/2 is the middle of the first stop; y = 0.8h is low enough to
        // miss its badge.
        tap(picker.gradientSelector, h / 2f, h * 0.8f);
        assertEquals(0, picker.gradientSelector.selectedIndex);
        assertEquals("#FF0000", hex());
        // The badge at the top right of the second stop
        tap(picker.gradientSelector, h * 1.8f, h * 0.2f);
        // Deleting the second stop leaves only red.
        assertEquals(Arrays.asList(RED), picker.gradientSelector.getMultiColors());

        picker.gradientToggle.performClick();
        assertEquals(View.GONE, picker.gradientContainer.getVisibility());
        assertTrue(picker.gradientSelector.getMultiColors().isEmpty());
        // Back to several colours, the strip starts again from the selector's colour
        picker.gradientToggle.performClick();
        assertEquals(Arrays.asList(RED), picker.gradientSelector.getMultiColors());
    }

    @Test
    public void reorderDragsReversesAndKeepsTwoColoursAtLeast() {
        open(RED, GREEN, BLUE);
        picker.reorderButton.performClick();
        AlertDialog reorder = latestDialog();
        MulticolorRearrangementView view = reorder.findViewById(R.id.multicolorRearrangementView);
        RecyclerView grid = view.recyclerView;
        // Lets the grid lay out its rows before their positions are read.
        idle();

        // Hold the first swatch and drag it over the third
        View first = row(grid, 0), third = row(grid, 2);
        float y = first.getTop() + first.getHeight() / 3f;
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2f, y);
        assertEquals(View.VISIBLE, first.findViewById(R.id.dragIndicator).getVisibility());
        // Moves a quarter of a swatch at a time, from the first swatch's left edge past the
        // third's right edge, idling 16 ms per step so the drag can take effect step by step. The
        // first colour ends up last.
        for (float x = first.getLeft(); x <= third.getRight(); x += first.getWidth() / 4f) {
            touch(grid, MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        touch(grid, MotionEvent.ACTION_UP, third.getLeft() + third.getWidth() / 2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertArrayEquals(new int[]{GREEN, BLUE, RED}, view.getColors());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.dragIndicator).getVisibility());

        view.reverseButton.performClick();
        assertArrayEquals(new int[]{RED, BLUE, GREEN}, view.getColors());

        // The first tap removes BLUE and leaves two colours; the second is refused with the
        // minimum-colours toast. Confirming then leaves RED, GREEN.
        row(grid, 1).findViewById(R.id.normalIndicator).performClick();
        row(grid, 1).findViewById(R.id.normalIndicator).performClick();
        assertEquals(activity.getString(R.string.minimumColorsMessage), toast());
        press(reorder, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(RED, GREEN), picker.gradientSelector.getMultiColors());
    }

    @Test
    public void pickingARenderTypeRepaintsThePreview() {
        open(RED, BLUE);
        Bitmap before = draw(picker.mainPreview);
        // A point an eighth in and seven eighths down: blue under a top-to-bottom blend, red under
        // left-to-right bands.
        int x = before.getWidth() / 8, y = before.getHeight() * 7 / 8;
        // Type 0 runs top to bottom: the bottom is blue
        assertTrue(Color.blue(before.getPixel(x, y)) > 200);

        picker.gridPickerButton.performClick();
        AlertDialog grid = latestDialog();
        GridView types = grid.findViewById(R.id.grid);
        // The position of render type 24 in the picker's list; the grid child at that same index
        // is clicked.
        int bands = Arrays.asList(picker.getColorList()).indexOf(24);
        types.performItemClick(types.getChildAt(bands), bands, bands);
        idle();
        // Choosing a type closes the grid dialog.
        assertTrue(!grid.isShowing());
        // Type 24 is hard bands from left to right: the left is red
        Bitmap after = draw(picker.mainPreview);
        assertTrue(Color.red(after.getPixel(x, y)) > 200 && Color.blue(after.getPixel(x, y)) < 50);
    }
}

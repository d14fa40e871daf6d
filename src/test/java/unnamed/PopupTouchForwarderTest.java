/*
 * Tests PopupTouchForwarder using a PopupView list as the popup's content. setUp lays out a
 * 100x100 anchor and a hidden 400x600 list with a 300 px top margin, and the anonymous Popup shows
 * by making the list visible and laying it out at that offset. Touches go straight to
 * forwarder.onTouch in anchor coordinates, so a row's y on the anchor is 300 plus the row's top.
 * The tests check that a drag past the touch slop or a long press opens the popup, that moving
 * marks the row under the finger pressed, and that UP clicks that row and closes the popup.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTouchForwarderTest {
    private View anchor;
    private PopupView list;
    private PopupTouchForwarder forwarder;
    /**
     * Positions passed to the list's item click listener, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        list = new PopupView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"one", "two", "three"}));
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        // Hidden at first, so isShowing() is false until show() runs.
        list.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 600);
        // This margin is the 300 that show() lays out at and that moveOverRow adds to row tops.
        params.topMargin = 300;
        root.addView(list, params);
        activity.setContentView(root);
        // Runs the layout so the anchor has its size before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        forwarder = new PopupTouchForwarder(anchor) {
            @Override
            public Popup getPopup() {
                // A new Popup per call, but every one reads and changes the same list, so all
                // agree on whether it shows.
                return new Popup() {
                    public boolean isShowing() {
                        return list.getVisibility() == View.VISIBLE;
                    }

                    public void show() {
                        list.setVisibility(View.VISIBLE);
                        // Measured and laid out at once so rows have their tops before the next
                        // touch; (0,300)-(400,900) is the 400x600 list at the 300 margin.
                        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
                        list.layout(0, 300, 400, 900);
                    }

                    public void dismiss() {
                        list.setVisibility(View.GONE);
                    }

                    public View getContentView() {
                        return list;
                    }
                };
            }
        };
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Returns whether the forwarder consumed the event.
        return forwarder.onTouch(anchor, event);
    }

    /** Moves over the row at rowIndex, in anchor coordinates, and returns that row. */
    private View moveOverRow(int rowIndex) {
        View row = list.getChildAt(rowIndex);
        // x 20 lies inside the list's 400 px width; y is the row's vertical middle shifted by the
        // 300 px offset.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 20, 300 + row.getTop() + row.getHeight() / 2f));
        return row;
    }

    @Test
    public void dragPastSlopShowsPopupAndUpClicksTheRowUnderTheFinger() {
        // The DOWN alone is not consumed.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 50, 50));
        int slop = ViewConfiguration.get(anchor.getContext()).getScaledTouchSlop();
        // The finger goes from y 50 to past the anchor's 100 px bottom by more than the slop; that
        // move is consumed and opens the popup.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 50, 100 + slop + 5));
        assertEquals(View.VISIBLE, list.getVisibility());

        View first = moveOverRow(0);
        assertTrue(first.isPressed());
        View second = moveOverRow(1);
        assertTrue(second.isPressed());
        // Pressed state follows the finger: the new row is pressed and the old one released.
        assertFalse(first.isPressed());

        // UP clicks the row under the finger and ends forwarding, so the popup goes away.
        assertTrue(touch(MotionEvent.ACTION_UP, 20, 300 + second.getTop() + 1));
        assertEquals(List.of(1), clicks);
        assertEquals(View.GONE, list.getVisibility());
        // Forwarding has ended, so a fresh DOWN is again not consumed.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 50, 50));
    }

    @Test
    public void longPressShowsPopupForAViewWithoutItsOwnLongPress() {
        // With the anchor not long-clickable, the press has to open the popup after the long-press
        // timeout.
        anchor.setLongClickable(false);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Runs the main looper through the whole long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertEquals(View.VISIBLE, list.getVisibility());

        moveOverRow(2);
        // UP just inside row 2 clicks position 2.
        touch(MotionEvent.ACTION_UP, 20, 300 + list.getChildAt(2).getTop() + 1);
        assertEquals(List.of(2), clicks);
    }
}

/*
 * Turns touch events from a gesture that began on another view into pressed states and a click on
 * the list's rows. onForwardedTouchEvent is called once per event, and its result tells the caller
 * whether to keep forwarding. setPressedRow keeps at most one row pressed at a time.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list inside a popup. It takes touches forwarded from the view that opened it: the row under
 * the tracked pointer is highlighted while it moves and clicked when it lifts.
 */
public class PopupView extends ListView {
    private View pressedRow;

    public PopupView(Context context) {
        super(context);
    }

    /**
     * Returns whether the gesture is still being tracked; UP and CANCEL end it.
     */
    public boolean onForwardedTouchEvent(MotionEvent event, int pointerId) {
        int action = event.getActionMasked();
        // Any action other than move or up, such as the down that starts the gesture, clears the
        // highlight; only cancel stops tracking.
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            setPressedRow(null);
            return action != MotionEvent.ACTION_CANCEL;
        }
        int index = event.findPointerIndex(pointerId);
        if (index < 0) {
            setPressedRow(null);
            return false;
        }
        int position = pointToPosition((int) event.getX(index), (int) event.getY(index));
        // Children are indexed from the first visible row: when the list is scrolled so position 5
        // is first, position 7 is child 2.
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        setPressedRow(row);
        if (action == MotionEvent.ACTION_UP) {
            if (row != null) {
                performItemClick(row, position, getItemIdAtPosition(position));
            }
            setPressedRow(null);
            return false;
        }
        return true;
    }

    private void setPressedRow(View row) {
        // Leaving the same row alone avoids switching its pressed state off and on while the
        // pointer moves within it.
        if (pressedRow != null && pressedRow != row) {
            pressedRow.setPressed(false);
        }
        pressedRow = row;
        if (row != null) {
            row.setPressed(true);
        }
    }
}

/*
 * Turns a drag that leaves a view, or a press held past a delay, into showing a popup, then
 * forwards the rest of the gesture to the popup's content view. onTouch switches between two
 * modes. handleTouchEvent watches for the trigger, and forwardTouchEvent then translates each
 * event into the popup's coordinates until the popup stops consuming them, at which point the
 * popup is dismissed. Two posted runnables drive the delays, and the forwarding flag and
 * activePointerId carry state across events.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class PopupTouchForwarder implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final View view;

    /**
     * Scratch buffer for getLocationOnScreen, reused by both coordinate conversions.
     */
    private final int[] screenOffset = new int[2];

    private final float touchSlop;
    private final int tapTimeout;
    private final int longPressTimeout;

    private Runnable disallowInterceptRunnable;
    private Runnable longPressRunnable;

    private boolean forwarding;
    private int activePointerId;

    public PopupTouchForwarder(View v) {
        this.view = v;
        v.setLongClickable(true);
        v.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Waits halfway between the tap and long-press timeouts, e.g. 100 ms and 500 ms give 300
        // ms.
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract Popup getPopup();

    private void cancelPendingRunnables() {
        if (this.longPressRunnable != null) {
            this.view.removeCallbacks(this.longPressRunnable);
        }
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    private boolean forwardTouchEvent(MotionEvent event) {
        Popup popup = getPopup();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        PopupView popupView = (PopupView) popup.getContentView();
        if (popupView == null || !popupView.isShown()) {
            return false;
        }
        // The copy is shifted by the source view's screen position and then back by the popup
        // content's, so its coordinates become local to the popup. The copy is recycled and the
        // original is left untouched.
        MotionEvent translatedEvent = MotionEvent.obtainNoHistory(event);
        toScreenCoordinates(view, translatedEvent);
        toViewCoordinates(popupView, translatedEvent);
        boolean result = popupView.onForwardedTouchEvent(translatedEvent, this.activePointerId);
        translatedEvent.recycle();
        int actionMasked = event.getActionMasked();
        // UP and CANCEL end forwarding even when the popup consumed them.
        return result && (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL);
    }

    /**
     * Returns true only on a MOVE of the tracked pointer that leaves the view by more than
     * touchSlop, which is what starts forwarding; DOWN, UP and CANCEL all return false.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        if (!this.view.isEnabled()) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    if (pointerIndex >= 0 && !isPointInView(this.view, event.getX(pointerIndex), event.getY(pointerIndex), this.touchSlop)) {
                        cancelPendingRunnables();
                        // Keeps ancestors from intercepting the rest of the gesture.
                        this.view.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancelPendingRunnables();
                    break;
            }
        } else {
            // DOWN records the first pointer and arms both timers; the runnables are created once
            // and reused for later presses.
            this.activePointerId = event.getPointerId(0);
            if (this.disallowInterceptRunnable == null) {
                this.disallowInterceptRunnable = new DisallowInterceptRunnable();
            }
            this.view.postDelayed(this.disallowInterceptRunnable, this.tapTimeout);
            if (this.longPressRunnable == null) {
                this.longPressRunnable = new LongPressRunnable();
            }
            this.view.postDelayed(this.longPressRunnable, this.longPressTimeout);
        }
        return false;
    }

    /**
     * Width and height come from right minus left and bottom minus top, and the bounds are widened
     * by slop on every side. E.g. slop 8 on a 100 px view accepts x from -8 up to, but not
     * including, 108.
     */
    private static boolean isPointInView(View localView, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < localView.getRight() - localView.getLeft() + slop && localY < localView.getBottom() - localView.getTop() + slop;
    }

    private boolean toScreenCoordinates(View fromView, MotionEvent event) {
        fromView.getLocationOnScreen(screenOffset);
        event.offsetLocation(screenOffset[0], screenOffset[1]);
        return true;
    }

    private boolean toViewCoordinates(View toView, MotionEvent event) {
        toView.getLocationOnScreen(screenOffset);
        event.offsetLocation(-screenOffset[0], -screenOffset[1]);
        return true;
    }

    public boolean showPopup() {
        Popup popup = getPopup();
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
        return true;
    }

    public boolean dismissPopup() {
        Popup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    public void forceLongPress() {
        cancelPendingRunnables();
        if (view.isEnabled() && !view.isLongClickable() && showPopup()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            long now = SystemClock.uptimeMillis();
            // A synthetic CANCEL at the current time makes the view drop the press it was
            // tracking, now that the popup owns the gesture.
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            view.onTouchEvent(event);
            event.recycle();
            this.forwarding = true;
        }
    }

    public void onViewAttachedToWindow(View v) {
    }

    /**
     * Detaching ends any forwarding and clears the pointer so a later gesture starts fresh; only
     * the intercept timer is removed here.
     */
    public void onViewDetachedFromWindow(View v) {
        this.forwarding = false;
        this.activePointerId = -1;
        if (this.disallowInterceptRunnable != null) {
            this.view.removeCallbacks(this.disallowInterceptRunnable);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean wasForwarding = this.forwarding;
        boolean shouldForward;
        if (wasForwarding) {
            // dismissPopup always returns true, so this is just the forward result; when
            // forwarding stops, the popup is dismissed.
            shouldForward = forwardTouchEvent(event) || !dismissPopup();
        } else {
            // showPopup always returns true, so a trigger from handleTouchEvent always shows the
            // popup and enters forwarding.
            shouldForward = handleTouchEvent(event) && showPopup();
            if (shouldForward) {
                long now = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                this.view.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        this.forwarding = shouldForward;
        // The event is reported as consumed both while forwarding and on the event that ends it.
        return shouldForward || wasForwarding;
    }

    public class DisallowInterceptRunnable implements Runnable {
        public void run() {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public class LongPressRunnable implements Runnable {
        public void run() {
            forceLongPress();
        }
    }
}

/*
 * Wraps a crash as its cause so that it can be reported whole.
 */
package unnamed;

/**
 * Carries a background thread's crash into a report; the original throwable is its cause.
 */
public class WrappedThrowable extends Throwable {
    public WrappedThrowable(Throwable cause) {
        super(cause);
    }
}

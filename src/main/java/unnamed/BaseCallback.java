package unnamed;

/**
 * Marker for callback interfaces.
 */
public interface BaseCallback {
}

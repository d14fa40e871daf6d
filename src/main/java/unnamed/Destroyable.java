package unnamed;

/**
 * An object that can be explicitly destroyed.
 */
@Deprecated
public interface Destroyable {
    /**
     * Destroys this object.
     */
    void destroy();
}

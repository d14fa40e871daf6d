/*
 * Callback that reports a chosen shade and the group it came from.
 */
package unnamed;

public interface ShadeListener {
    void onShadeSelected(ShadeGroup source, ColorShade shade);
}

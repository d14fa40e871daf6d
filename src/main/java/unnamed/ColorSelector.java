/*
 * Selectors keep their colour quietly and report through the shared listener only on
 * notifyColorChanged or a confirming gesture, so the dialog can set every selector without echoes.
 */
package unnamed;

/**
 * One way of picking a colour in the colour picker dialog. The dialog shows one selector at a
 * time and hears from all of them through one ColorChangeListener.
 */
public interface ColorSelector {
    void setCallback(ColorChangeListener callback);

    /**
     * Shows color without telling the listener; notifyColorChanged tells it.
     */
    void setSelectedColor(int color);

    int getSelectedColor();

    /**
     * Sends the current colour to the callback given to setCallback.
     */
    void notifyColorChanged();

    void setColorsPreferenceStore(ColorStore store);

    interface ColorChangeListener {
        // The colour shown changed
        void onColorChanged(int color);

        // The user confirmed the colour, e.g. with a tap on the wheel's centre
        void onColorPicked(int color);
    }
}

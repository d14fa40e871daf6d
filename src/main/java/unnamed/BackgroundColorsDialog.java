/*
 * Fits the generic ColorPickerDialog to a WallpaperConfig: the overrides answer the base dialog's
 * questions about initial colours, render types and palettes from that config. renderType is the
 * only pending state; the grid updates it, and onColorsSaved copies it into the config together
 * with the chosen colour and the strip's or palette's colours. The config object is changed in
 * place before the listener is called. show must follow construction, since it calls initialize.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The colour picker that the settings screen opens for a colour background. It starts on the
 * background's colour, and on its gradient when it has one. OK writes the colours, the render
 * type and whether there are several colours into the background, then tells the listener;
 * Cancel leaves the background as it was.
 */
public class BackgroundColorsDialog extends ColorPickerDialog {
    /**
     * What the render-type grid offers: ColorUtils' types that look different with one set of
     * colours (8 and 12 are 9 and 13 at the centre, 20 to 23 mirror the same as 16 to 19).
     */
    private static final Integer[] RENDER_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 13, 14, 15, 16, 17, 18, 19, 24, 25};

    private final WallpaperConfig background;
    private final Listener listener;
    /**
     * The type picked in the grid; only onColorsSaved writes it into the config.
     */
    private int renderType;

    public BackgroundColorsDialog(ColorStore store, WallpaperConfig background, Listener listener) {
        super(store);
        this.background = background;
        this.listener = listener;
        this.renderType = background.gradientType;
    }

    /**
     * Builds and shows the dialog. A one-colour background opens with the multicolour toggle on,
     * so the strip is hidden and the preview shows the colour.
     */
    public void show(Context context) {
        initialize(context);
        // performClick runs the toggle's click handling as a user tap would, instead of only
        // changing its checked state.
        if (!hasInitialColors()) {
            mainPreview.setMainColor(activeSelector.getSelectedColor());
            gradientToggle.performClick();
        }
    }

    /**
     * The selectors start on the background's colour or, for a gradient, on its last colour, the
     * stop that opens selected. This runs before the selectors have their listener, so it sets
     * them quietly.
     */
    @Override
    public void configureGradient() {
        // Example: stops {red, green, blue} with useGradient set start the selectors on blue; a
        // one-element array falls back to backgroundColor.
        setColorForAll(hasInitialColors() ? background.gradientColors[background.gradientColors.length - 1]
                : background.backgroundColor);
    }

    @Override
    public boolean hasInitialColors() {
        // Two or more stops count as a gradient; one stop or none counts as a plain colour, the
        // same test BackgroundRenderer.drawColors makes.
        return background.useGradient && background.gradientColors != null && background.gradientColors.length > 1;
    }

    @Override
    public int[] getDefaultColors() {
        return background.gradientColors;
    }

    @Override
    public void onColorsSaved() {
        // colors stays null unless the strip or the palette tab supplies them; null or a single
        // colour saves a plain background.
        int[] colors = null;
        // An unchecked toggle means the multicolour strip is in use, so its stops become the
        // gradient.
        if (!gradientToggle.isChecked()) {
            colors = toArray(gradientSelector.getMultiColors());
        } else if (paletteToggle.isChecked() && tabRadioGroup.getCheckedRadioButtonId() == R.id.type_radio_palette) {
            colors = selectedColors;
        }
        // backgroundColor is written even for a gradient; drawColors paints it whenever fewer than
        // two stops remain.
        background.backgroundColor = activeSelector.getSelectedColor();
        background.useGradient = colors != null && colors.length > 1;
        // Stops are cleared for a plain colour, so hasInitialColors and drawColors cannot pick up
        // stale ones.
        background.gradientColors = background.useGradient ? colors : null;
        // The render type is stored even for a plain colour, where drawing ignores it.
        background.gradientType = renderType;
        listener.onPaletteChanged();
    }

    /**
     * A render type picked in the grid.
     */
    @Override
    public void onColorPicked(int type) {
        renderType = type;
        mainPreview.setMultiColorType(type);
        mainPreview.invalidate();
    }

    /**
     * The random button: a random opaque colour.
     */
    @Override
    public void onSwatchClicked() {
        // nextInt(0x1000000) returns 0 to 0xFFFFFF, any RGB value, and OR-ing 0xFF000000 makes it
        // opaque; e.g. 0x3A7F10 becomes 0xFF3A7F10. setSelectedColor is quiet, so
        // notifyColorChanged follows to update the listener.
        activeSelector.setSelectedColor(0xFF000000 | WallpaperUtils.RANDOM.nextInt(0x1000000));
        activeSelector.notifyColorChanged();
    }

    @Override
    public void onTabSelected(int newIndex) {
        // OK stores the tab (currentMode) itself
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.dialog_render_types;
    }

    @Override
    public int getDialogTitle() {
        return R.string.render_type_title;
    }

    @Override
    public boolean shouldAutoSelectColor() {
        return false;
    }

    /**
     * The grid paints each type with the strip's colours when it has two or more, so they
     * become the dialog's colours first.
     */
    @Override
    public Integer[] getColorList() {
        List<Integer> stops = gradientSelector.getMultiColors();
        // With fewer than two stops, the previous selectedColors and their hue and saturation
        // values are kept.
        if (stops.size() > 1) {
            selectedColors = toArray(stops);
            // The hue and saturation values follow the new colours, and scratchFloats is resized
            // to one slot per colour.
            hueValues = ColorUtils.getHueValues(selectedColors, hueValues);
            saturationValues = ColorUtils.getSaturationValues(selectedColors, saturationValues);
            scratchFloats = new float[selectedColors.length];
        }
        return RENDER_TYPES;
    }

    @Override
    public ColorSource getColorSource() {
        return new ColorPaletteSource(context);
    }

    @Override
    public int getRenderStyle() {
        return renderType;
    }

    /**
     * The palette tab opens on its palette.
     */
    @Override
    public int getCurrentMode() {
        return MODE_PALETTE;
    }

    /**
     * The palette tab's swatches are the favourites.
     */
    @Override
    public int[] getPresetColors() {
        List<ColorShade> favorites = colorStore.getFavorites();
        // Each favourite contributes only its colour; the names are dropped and getFavorites'
        // order is kept.
        int[] colors = new int[favorites.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = favorites.get(i).color;
        }
        return colors;
    }

    @Override
    public int[] getSelectedPalette() {
        return selectedColors;
    }

    private static int[] toArray(List<Integer> list) {
        // Unboxes each element, so a null element would throw.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}

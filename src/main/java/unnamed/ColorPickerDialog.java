/*
 * Builds and shows a full-screen colour picker in which six selector views share one active
 * colour, with side dialogs for gradient steps, palettes, favourites, colour names and hex entry.
 * Call initialize once after construction. It inflates the subclass layout, connects every
 * selector to one shared change callback, fills the view fields, replays the stored tab through
 * the mode toggles and finally shows the dialog. A colour change flows from the active selector
 * into the main preview, the selected gradient step and the hex label. onClick and selectMode move
 * the active role between selectors and carry the colour across. The palette load, save and
 * reorder dialogs read and write the ColorStore, and the subclass supplies layouts, initial
 * colours and the OK callback through the abstract methods.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.landerel.colors.customviews.ColorPaletteColorSelectorView;
import com.landerel.colors.customviews.FavoritesColorSelectorView;
import com.landerel.colors.customviews.GradientSelectorView;
import com.landerel.colors.customviews.LoadColorPaletteView;
import com.landerel.colors.customviews.MultiColorGridView;
import com.landerel.colors.customviews.MultiColorView;
import com.landerel.colors.customviews.MulticolorRearrangementView;
import com.landerel.commons.customviews.MyToggleImageButton;

import java.util.List;

/**
 * Passed as the ColorPickListener to the grid picker dialog and used as the click listener for all
 * seven mode toggles, so onClick below receives every toggle tap.
 */
public abstract class ColorPickerDialog implements MultiColorGridView.ColorPickListener, View.OnClickListener{
    /**
     * Modes 0 to 5 double as indexes into selectors and are the values stored as the picker tab;
     * MODE_PALETTE (6) has no selector slot and is handled only by the palette branch of onClick.
     */
    public static final int MODE_SOLID = 0;
    public static final int MODE_GRADIENT = 1;
    public static final int MODE_RADIAL = 2;
    public static final int MODE_CONIC = 3;
    public static final int MODE_FREEFORM = 4;
    public static final int MODE_RANDOM = 5;
    public static final int MODE_PALETTE = 6;

    private static final String TAG = "ColorDialog";

    /**
     * Created and shown at the very end of initialize, after every listener is in place.
     */
    public Dialog dialog;
    public Context context;
    /**
     * Receives main colour and gradient updates from the callbacks; initialize points it at
     * mainPreview, and every use checks it for null first.
     */
    public BaseColorView multiColorSelector;
    public View dialogView;
    public TextView colorCodeText;
    public TextView titleText;
    public View selectorGroup;
    /**
     * Read once from the store in initialize and used directly as an index into selectors, so it
     * must lie between 0 and 5.
     */
    public int initialTab;
    /**
     * Six slots indexed by mode constant, all filled in initialize; the loops that set the store
     * and callback walk every slot.
     */
    public ColorSelector[] selectors;
    /**
     * The selector whose colour is current; the hex dialog, the name dialog and new gradient steps
     * all read it, and selectMode replaces it when the mode changes.
     */
    public ColorSelector activeSelector;
    /**
     * selectedColors, hueValues, saturationValues and scratchFloats are handed together to
     * mainPreview and to the grid picker, so their lengths match: four entries from the defaults
     * in initialize.
     */
    public int[] selectedColors;
    public int[] hueValues;
    public int[] saturationValues;
    public float[] scratchFloats;
    public Button addGradientStepButton;
    public MyToggleImageButton gradientToggle;

    private HorizontalScrollView gradientScroll;
    public View gradientContainer;
    public GradientSelectorView gradientSelector;

    public View randomButton;
    public View gridPickerButton;

    public MultiColorView mainPreview;
    public View nameColorButton;
    public MyToggleImageButton solidToggle;
    public MyToggleImageButton linearToggle;
    public MyToggleImageButton radialToggle;
    public MyToggleImageButton conicToggle;
    public MyToggleImageButton freeformToggle;
    public MyToggleImageButton randomToggle;
    public MyToggleImageButton paletteToggle;

    public View loadButton;
    public View saveButton;
    public View reorderButton;
    public View paletteContainer;
    public RadioGroup tabRadioGroup;
    public View hexInputButton;
    /**
     * Supplied through the constructor; it holds the saved tab, palettes and colour names that the
     * dialogs read and write.
     */
    public ColorStore colorStore;
    public ColorSwatchAdapter colorAdapter;
    public View hintView;
    /**
     * Set only in selectMode, so opening palette mode leaves it unchanged; the OK button writes it
     * back to the store as the picker tab.
     */
    public int currentMode;
    /**
     * Made visible in palette mode and hidden again by selectMode.
     */
    private ViewStub gradientStub;
    /**
     * Stays null until setupPaletteView first runs, and that null check keeps the palette wiring
     * from running twice.
     */
    private View paletteView;

    /**
     * Told when OK has delivered the colours.
     */
    public interface Listener {
        /**
         * Has no caller among the methods here.
         */
        void onPaletteChanged();
    }

    /**
     * Only keeps the store. No views exist until initialize runs, so every other method depends on
     * initialize having been called first.
     */
    public ColorPickerDialog(ColorStore colorPrefs) {
        this.colorStore = colorPrefs;
    }

    /**
     * Wires the palette screen once, the first time palette mode is opened. onClick makes
     * gradientStub visible just before calling this, which inflates the stub, so the lookups below
     * can find the palette views inside dialogView.
     */
    private void setupPaletteView() {
        if (paletteView == null) {
            paletteView = dialogView.findViewById(R.id.paletteView);
            tabRadioGroup = dialogView.findViewById(R.id.type_radio_group);

            // Set current mode
            final int palMode = getCurrentMode();

            // The swatch grid and the multicolour preview are two targets. Full opacity marks the
            // one in use and 0.5 dims the other, as set by the switch and the listeners below.
            final RecyclerView recyclerView = paletteView.findViewById(R.id.colorSwatchRecycler);
            // The adapter is filled with the subclass preset colours; its column count comes from
            // an integer resource, so it can differ by configuration.
            colorAdapter = new ColorSwatchAdapter();
            colorAdapter.setColors(getPresetColors());
            recyclerView.setLayoutManager(new GridLayoutManager(context, context.getResources().getInteger(R.integer.adapterColumns)));
            recyclerView.setAdapter(colorAdapter);

            final MultiColorView multiColorView = paletteView.findViewById(R.id.multiColorView);

            // Maps the subclass current mode to a radio button. Only MODE_RANDOM (favorites) shows
            // the swatch list at full opacity, and only MODE_PALETTE shows the preview at full
            // opacity and preloads it; every other mode dims both to 0.5.
            switch (palMode) {
                case MODE_SOLID:
                    tabRadioGroup.check(R.id.type_radio_solid);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_GRADIENT:
                    tabRadioGroup.check(R.id.type_radio_gradient);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_RANDOM:
                    tabRadioGroup.check(R.id.type_radio_favorites);
                    recyclerView.setAlpha(1f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_RADIAL:
                    tabRadioGroup.check(R.id.type_radio_radial);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_CONIC:
                    tabRadioGroup.check(R.id.type_radio_conic);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_FREEFORM:
                    tabRadioGroup.check(R.id.type_radio_freeform);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(0.5f);
                    break;
                case MODE_PALETTE:
                    tabRadioGroup.check(R.id.type_radio_palette);
                    recyclerView.setAlpha(0.5f);
                    multiColorView.setAlpha(1f);
                    // Draws the subclass selected palette in the preview, with the same first
                    // argument of 24 that the other multicolour previews in this class use.
                    multiColorView.configure(24, getSelectedPalette(), null, null, null);
                    break;
            }

            // Handle click to open palette loader dialog
            multiColorView.setOnClickListener(new View.OnClickListener() {
                // A first tap on the preview only checks the palette radio, and the change
                // listener then opens the loader. A tap while palette is already checked opens the
                // loader directly, so either way one loader appears.
                @Override
                public void onClick(View view) {
                    if (tabRadioGroup.getCheckedRadioButtonId() == R.id.type_radio_palette) {
                        showPaletteLoader(multiColorView);
                    } else {
                        tabRadioGroup.check(R.id.type_radio_palette);
                    }
                }
            });

            // Handle type change
            final RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                // Sets the same opacity rule as the initial switch: favorites shows the swatches,
                // palette shows the preview and opens the loader, and any other radio dims both.
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Dim the swatch list unless favorites are selected
                    if (radioGroup.getCheckedRadioButtonId() == R.id.type_radio_favorites) {
                        recyclerView.setAlpha(1f);
                        multiColorView.setAlpha(0.5f);
                    } else {
                        recyclerView.setAlpha(0.5f);

                        // Open palette select dialog if palette is selected
                        if (radioGroup.getCheckedRadioButtonId() == R.id.type_radio_palette) {
                            showPaletteLoader(multiColorView);
                            multiColorView.setAlpha(1f);
                        } else {
                            multiColorView.setAlpha(0.5f);
                        }
                    }
                }
            };
            tabRadioGroup.setOnCheckedChangeListener(listener);

            // Handle when user clicks a color swatch
            colorAdapter.setSelectionListener(new ColorSwatchAdapter.SelectionListener() {
                // Picking a swatch while another radio is checked moves the group to favorites, so
                // the swatch list becomes the live target.
                @Override
                public void onColorSelected() {
                    if(tabRadioGroup.getCheckedRadioButtonId() != R.id.type_radio_favorites) {
                        // Switch to favorites without triggering the change listener
                        tabRadioGroup.setOnCheckedChangeListener(null);
                        // The change listener is detached around this check so it does not run for
                        // this change. The two setAlpha calls below then set the same values that
                        // the favorites branch would have set.
                        tabRadioGroup.check(R.id.type_radio_favorites);
                        tabRadioGroup.setOnCheckedChangeListener(listener);

                        recyclerView.setAlpha(1f);
                        multiColorView.setAlpha(0.5f);
                    }
                }
            });
        }
    }

    // Handle multicolor palette loading
    private void showPaletteLoader(final MultiColorView multiColorView) {
        // Opens the palette loader as its own alert dialog. It is shown before the loader view is
        // configured with the dialog, callbacks, store and colour source, and any exception is
        // logged instead of thrown.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogLayout = inflater.inflate(R.layout.dialog_load_color_palette, null);

            final LoadColorPaletteView loadColorPaletteView = dialogLayout.findViewById(R.id.loadColorPaletteView);
            dialogBuilder.setView(dialogLayout);
            dialogBuilder.setNegativeButton(R.string.cancel, null);
            dialogBuilder.setTitle(R.string.load_palette_title);
            AlertDialog paletteDialog = dialogBuilder.create();

            paletteDialog.show();
            loadColorPaletteView.configure(paletteDialog, new LoadColorPaletteView.ColorListener() {
                // A palette removed in the loader
                @Override
                public void onPaletteRemoved(ColorPalette palette) {
                    // Removes the palette from the store, then refreshes the palette list held in
                    // the freeform slot; the cast assumes that slot holds a
                    // ColorPaletteColorSelectorView.
                    try {
                        // Remove it from the store
                        colorStore.removePalette(palette);

                        // Refresh palette selector
                        ColorPaletteColorSelectorView colorPaletteColorSelectorView = (ColorPaletteColorSelectorView) selectors[MODE_FREEFORM];
                        if(colorPaletteColorSelectorView != null) {
                            colorPaletteColorSelectorView.refreshColors();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                // Load multicolors
                @Override
                public void onColorsExtracted(int[] colors) {
                    try {
                        // Replaces the whole selectedColors array with the chosen palette and
                        // redraws only this preview. The gradient steps are left alone here,
                        // unlike the load button, which rebuilds them.
                        selectedColors = colors;
                        multiColorView.configure(24, selectedColors, null, null, null);
                        multiColorView.invalidate();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }, colorStore, getColorSource());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Pushes one colour into all six selectors, so any mode opened later starts from that colour.
     */
    public void setColorForAll(int color) {
        for (ColorSelector sel : selectors) {
            sel.setSelectedColor(color);
        }
    }

    /**
     * Builds and shows the picker. The order matters: selectors are found before they get the
     * store and callback, activeSelector exists before the gradient selector and hex label use it,
     * the toggle listener is set before initial colours change the toggle, and toggle click
     * listeners are set before the stored mode is replayed through performClick.
     */
    public void initialize(Context context) {
        this.context = context;

        // Default multicolor set
        this.selectedColors = new int[]{context.getResources().getColor(R.color.default_first_color), context.getResources().getColor(R.color.default_alternate_color), context.getResources().getColor(R.color.default_third_color),  context.getResources().getColor(R.color.default_alternate_color)};
        // Hue and saturation arrays are derived from the four defaults; the second default colour
        // appears twice, at indexes 1 and 3.
        hueValues = ColorUtils.getHueValues(selectedColors, null);
        saturationValues = ColorUtils.getSaturationValues(selectedColors, null);
        // A scratch buffer with one float per colour, 4 here, shared with the preview and the grid
        // picker.
        scratchFloats = new float[selectedColors.length];

        // Inflate dialog view from resources
        dialogView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        // Load all of the color selectors
        selectors = new ColorSelector[6];
        // Each lookup must find its view, because the loops below call methods on every slot.
        selectors[MODE_SOLID] = dialogView.findViewById(R.id.colorSelector);
        selectors[MODE_GRADIENT] = dialogView.findViewById(R.id.colorSelectorGradient);
        selectors[MODE_RADIAL] = dialogView.findViewById(R.id.colorSelectorRadial);
        selectors[MODE_CONIC] = dialogView.findViewById(R.id.colorConicRadial);
        selectors[MODE_FREEFORM] = dialogView.findViewById(R.id.colorPaletteSelector);
        selectors[MODE_RANDOM] = dialogView.findViewById(R.id.favoritesColorSelector);

        for (ColorSelector sel : selectors) {
            sel.setColorsPreferenceStore(colorStore);
        }

        gradientStub = dialogView.findViewById(R.id.color_picker_gradient_stub);
        paletteToggle = dialogView.findViewById(R.id.paletteToggle);
        selectorGroup = dialogView.findViewById(R.id.selectorGroup);
        randomButton = dialogView.findViewById(R.id.randomButton);
        titleText = dialogView.findViewById(R.id.titleText);
        hintView = dialogView.findViewById(R.id.hint);
        colorCodeText = dialogView.findViewById(R.id.colorCodeText);
        paletteContainer = dialogView.findViewById(R.id.paletteContainer);

        // Configure view
        initialTab = colorStore.getColorPickerTab();
        // The selector for the stored tab becomes active; selectMode replays this choice later
        // through the toggle clicks.
        activeSelector = selectors[initialTab];

        // Set up the gradient selector
        gradientScroll = dialogView.findViewById(R.id.colorsScrollview);
        gradientContainer = dialogView.findViewById(R.id.gradientLayout);
        gradientSelector = dialogView.findViewById(R.id.gradientColorSelector);
        // Subclass hook called once the gradient views are found. At this point the buttons,
        // toggles and preview further down are still null, so it can only rely on the gradient
        // fields.
        configureGradient();

        // Any change to the step list pushes the whole list to the preview as its multicolour set
        // and redraws it.
        gradientSelector.setCallback(new GradientSelectorView.ColorChangeListener() {
            @Override
            public void onColorsChanged(List<Integer> colors) {
                if (multiColorSelector != null) {
                    multiColorSelector.setMultiColorType(colors);
                    multiColorSelector.invalidate();
                }
            }
        });
        // Gives the gradient selector the views it needs to resize and scroll. colorSelector is
        // later repointed by selectMode whenever the active selector changes.
        gradientSelector.scrollView = gradientScroll;
        gradientSelector.scrollContent = gradientContainer;
        gradientSelector.colorSelector = activeSelector;

        addGradientStepButton = dialogView.findViewById(R.id.addGradientStepButton);
        gradientToggle = dialogView.findViewById(R.id.multiColorToggle);
        gridPickerButton = dialogView.findViewById(R.id.gridPickerButton);
        mainPreview = dialogView.findViewById(R.id.multiColorPreview);
        // The main preview becomes the target of every colour and gradient update below.
        multiColorSelector = mainPreview;
        loadButton = dialogView.findViewById(R.id.loadColorsButton);
        saveButton = dialogView.findViewById(R.id.saveColorsButton);
        reorderButton = dialogView.findViewById(R.id.reorderButton);

        // Configure main preview view
        try {
            // The subclass render style is tried first; if configure throws with it, the preview
            // falls back to MODE_SOLID with the same arrays.
            mainPreview.configure(getRenderStyle(), selectedColors, hueValues, saturationValues, scratchFloats);
        } catch (Exception e) {
            mainPreview.configure(MODE_SOLID, selectedColors, hueValues, saturationValues, scratchFloats);
        }

        // When user LONG PRESSES the hex value text, copy to clipboard
        colorCodeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);//Get clipboard service
                    // Copies the text after the '#': for "#FF0000" the clip is "FF0000". Without a
                    // '#' the index 1 lookup throws, the catch swallows it, and the long press
                    // returns false so it is not consumed.
                    String clip = colorCodeText.getText().toString().split("#")[1];

                    if(clip != null && !clip.isEmpty()) {
                        ClipData clipData = ClipData.newPlainText("color_code", clip);//Set content to clipboard
                        clipboard.setPrimaryClip(clipData);

                        Toast.makeText(context, "'" + clip +  "'" + " copied to clipboard", Toast.LENGTH_SHORT).show(); //Text to display when text is copied
                        return true;
                    }
                } catch (Exception e) {
                    // ignore
                }
                return false;
            }
        });

        // Handle updates to the color
        ColorSelector.ColorChangeListener clrChangeListener = new ColorSelector.ColorChangeListener() {
            // Color selected by user
            @Override
            public void onColorPicked(int sliderPosition) {
                // One picked colour adds one gradient step while the gradient strip is visible.
                // When the strip is empty it clicks twice, so the first pick creates two steps
                // with the same colour.
                if (gradientSelector.isShown()) {
                    // Add new color and notify selector
                    if (gradientSelector.multiColors.size() == 0) {
                        addGradientStepButton.performClick();
                    }
                    addGradientStepButton.performClick();
                }
            }

            // Active color changed
            @Override
            public void onColorChanged(int newColor) {
                // Update non-gradient view
                if (multiColorSelector != null) {
                    // Every colour change updates the preview main colour, the selected gradient
                    // step when selectedIndex is 0 or more, and the hex label.
                    multiColorSelector.setMainColor(newColor);
                    multiColorSelector.invalidate();
                }

                // Update gradient selector
                if (gradientSelector.selectedIndex >= 0) {
                    gradientSelector.replaceColor(newColor);
                    gradientSelector.invalidate();
                }

                // Update hex value text
                colorCodeText.setText(String.format("#%06X", (0xFFFFFF & newColor)));
            }
        };
        // All six selectors share this one listener, so changes from any mode take the same path.
        for (ColorSelector col : selectors) {
            col.setCallback(clrChangeListener);
        }

        // The label masks off alpha and pads to six upper-case digits: 0x80FF0000 becomes
        // "#FF0000" and 0xFF00000A becomes "#00000A". The change callback uses the same format.
        colorCodeText.setText(String.format("#%06X", (0xFFFFFF & activeSelector.getSelectedColor())));

        // Handle when user wants to load a palette
        loadButton.setOnClickListener(new View.OnClickListener() {
            // Opens the same loader as the palette radio, but a chosen palette here rebuilds the
            // gradient steps through applyGradientColors instead of the palette preview.
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogLayout = inflater.inflate(R.layout.dialog_load_color_palette, null);

                    final LoadColorPaletteView loadColorPaletteView = dialogLayout.findViewById(R.id.loadColorPaletteView);
                    dialogBuilder.setView(dialogLayout);
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.setTitle(R.string.load_palette_title);
                    AlertDialog paletteDialog = dialogBuilder.create();

                    paletteDialog.show();

                    // Unlike the palette-radio loader, a removal here skips the store call when
                    // colorStore is null and refreshes through the instanceof check in
                    // refreshPaletteSelector.
                    LoadColorPaletteView.ColorListener colorListener = new LoadColorPaletteView.ColorListener() {
                        @Override
                        public void onPaletteRemoved(ColorPalette palette) {
                            if(colorStore != null) {
                                colorStore.removePalette(palette);
                            }
                            refreshPaletteSelector();
                        }

                        @Override
                        public void onColorsExtracted(int[] colors) {
                            try {
                                applyGradientColors(colors);
                            } catch (Exception e) {
                                e.printStackTrace();

                                Crashlytics.logException(e);
                            }
                        }
                    };
                    loadColorPaletteView.configure(paletteDialog, colorListener, colorStore, getColorSource());
                } catch (Exception e) {
                    e.printStackTrace();

                    Crashlytics.logException(e);
                }
            }
        });

        // Handle when user wants to save a palette
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A palette needs at least two gradient steps; a null list or a single step
                    // goes to the too-few-colours toast instead.
                    List<Integer> gradient = gradientSelector.getMultiColors();
                    if (gradient != null && gradient.size() > 1) {
                        // Show dialog to save colors
                        final int[] colors = new int[gradient.size()];
                        // The steps are copied from the Integer list into a plain int array for
                        // the preview and the store.
                        int i = 0;
                        for(int val : gradient) {
                            colors[i] = val;
                            i++;
                        }

                        // Check if we are beyond the palette save limit
                        List<String> savedPalettes = colorStore.getSavedPalettes();
                        // Saving is refused only when the store already lists more than 50
                        // palettes, so a list of exactly 50 still saves.
                        if (savedPalettes != null && savedPalettes.size() > 50) {
                            int[] savelocation = new int[2];
                            saveButton.getLocationOnScreen(savelocation);
                            String savetext = String.format(context.getResources().getString(R.string.save_palette_limit_reached), 50);
                            Toast saveToast = Toast.makeText(context, savetext, Toast.LENGTH_SHORT);
                            // The toast is anchored near the button. For a 20-character message at
                            // x 300, x becomes 300 - 20/2*12 = 180, and y is 128 pixels below the
                            // button top.
                            saveToast.setGravity(Gravity.TOP | Gravity.START, savelocation[0] - (savetext.length() / 2 * 12), savelocation[1] + 128);
                            saveToast.show();
                            return;
                        }

                        // Configure dialog layout
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogLayout = inflater.inflate(R.layout.dialog_save_palette, null);

                        // Set up name text field
                        final EditText nameTextField = dialogLayout.findViewById(R.id.saveNameTextField);
                        final MultiColorView preview = dialogLayout.findViewById(R.id.dialogPreviewView);
                        preview.configure(24, colors, null, null, null);
                        nameTextField.setText(context.getResources().getString(R.string.default_palette_name));

                        dialogBuilder.setTitle(R.string.save_palette_title);
                        dialogBuilder.setView(dialogLayout);
                        // A null positive listener still creates the button, so it can be fetched
                        // and given its own handler after show.
                        dialogBuilder.setPositiveButton(R.string.save, null);
                        dialogBuilder.setNegativeButton(R.string.dismiss, null);

                        final AlertDialog dialog = dialogBuilder.create();
                        dialog.show();

                        // getButton returns the button only after show. The click handler set
                        // directly on it replaces the default dismiss, so the dialog stays open
                        // when the name is empty.
                        Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Commas are removed before saving, so "Sea, Sky" is stored as
                                    // "Sea Sky". A name made only of commas becomes empty and
                                    // triggers the name-required toast.
                                    String nameField = nameTextField.getText().toString().replace(",", "");
                                    if (!TextUtils.isEmpty(nameField)) {
                                        // Save color palette
                                        colorStore.savePalette(colors, nameField);

                                        // Refresh palette selector
                                        refreshPaletteSelector();
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(context, R.string.name_required, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "Exception " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Reached with fewer than two steps; same placement rule as the limit
                        // toast above.
                        int[] location = new int[2];
                        saveButton.getLocationOnScreen(location);
                        String text = context.getResources().getString(R.string.save_palette_too_few_colors);
                        Toast saveToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        saveToast.setGravity(Gravity.TOP | Gravity.START, location[0] - (text.length() / 2 * 12), location[1] + 128);
                        saveToast.show();
                    }
                }catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // Handle when user wants to reorder colors
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<Integer> gradient = gradientSelector.getMultiColors();

                    // Reordering needs at least two steps. Its toast is centred horizontally and
                    // sits 128 pixels above the button.
                    if (gradient != null && gradient.size() >= 2) {
                        // Configure dialog layout
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogLayout = inflater.inflate(R.layout.dialog_rearrange_colors, null);

                        final MulticolorRearrangementView rearrangementView = dialogLayout.findViewById(R.id.multicolorRearrangementView);

                        dialogBuilder.setView(dialogLayout);
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The reordered colours replace every gradient step; a null or
                                // empty result leaves the steps as they were.
                                int[] colors = rearrangementView.getColors();
                                 if(colors != null && colors.length > 0) {
                                     applyGradientColors(colors);
                                 }
                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.setTitle(R.string.reorder_colors_title);
                        AlertDialog dialog = dialogBuilder.create();

                        dialog.show();
                        rearrangementView.configure(dialog, gradient);
                    } else {
                        String text = context.getString(R.string.reorder_too_few_colors);

                        int[] location = new int[2];
                        reorderButton.getLocationOnScreen(location);

                        Toast saveToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        saveToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - 128);
                        saveToast.show();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // Show grid edit multi color dialog
        gridPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer[] colorList = getColorList();
                // More than four colours from getColorList selects the large dialog style,
                // otherwise the default style.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, (colorList.length > 4) ? R.style.LargeDialog : R.style.DefaultDialog);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogLayout = inflater.inflate(getItemLayoutId(), null);

                final MultiColorGridView multiColorGridView = dialogLayout.findViewById(R.id.multiColorGridView);

                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.setTitle(getDialogTitle());
                AlertDialog paletteDialog = dialogBuilder.create();

                paletteDialog.show();

                Integer[] colorList2 = getColorList();
                // The grid view gets the shared colour, hue, saturation and scratch arrays plus
                // this object as its pick listener, so picks come back through the subclass
                // callback.
                multiColorGridView.configure(paletteDialog, colorList2, ColorPickerDialog.this, selectedColors, hueValues, saturationValues, scratchFloats);
            }
        });

        // Add a step to the gradient color picker
        addGradientStepButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Each new step widens the gradient selector by one step, and a step is as wide as
                // the selector is tall. params is edited in place and applied by requestLayout.
                ViewGroup.LayoutParams params = gradientSelector.getLayoutParams();
                int currHeight = params.height;

                // Calculate exact dimensions so we can adjust the scroll view size accordingly
                params.width += currHeight;
                // Caps how many steps fit before scrolling. With a 600 pixel container and 100
                // pixel steps, maxItems is 6 - 1 = 5, so the scroll view grows by 100 pixels per
                // step until it is 500 wide.
                int maxItems = (int)(gradientContainer.getWidth() / ((float)currHeight)) - 1;

                if (gradientScroll.getLayoutParams().width < (maxItems * currHeight)) {
                    gradientScroll.getLayoutParams().width += currHeight;
                    gradientScroll.requestLayout();
                }

                gradientSelector.requestLayout();
                gradientSelector.addColor(activeSelector.getSelectedColor());
                gradientSelector.invalidate();

                // Scroll to end of view
                final HorizontalScrollView scrollView = gradientScroll;
                // The scroll to the right end is delayed 100 ms so it runs after the layout
                // requested above; failures are ignored.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }, 100L);
            }
        });

        // The toggle listener must exist before applyGradientColors changes the toggle just below.
        setupMultiColorToggle();

        // Check for initial colors
        if (hasInitialColors()){
            // Subclass initial colours replace the gradient steps; applyGradientColors returns
            // early if getDefaultColors gives null.
            applyGradientColors(getDefaultColors());
        }

        // Handle naming of a color
        nameColorButton = dialogView.findViewById(R.id.nameColorButton);
        // Names the active colour, saves the name in the store, and adds the colour to the
        // favorites selector.
        nameColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogLayout = inflater.inflate(R.layout.dialog_name_color, null);

                    final EditText nameTextField = dialogLayout.findViewById(R.id.saveNameTextField);
                    MultiColorView preview = dialogLayout.findViewById(R.id.dialogPreviewView);
                    preview.setSingleColor(activeSelector.getSelectedColor());

                    nameTextField.setText(context.getResources().getString(R.string.default_color_name));

                    dialogBuilder.setTitle(R.string.name_color_title);
                    dialogBuilder.setView(dialogLayout);
                    // This empty handler only makes the button exist; the real handler is set on
                    // the button after show so an empty name keeps the dialog open.
                    dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Overriden below
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.dismiss, null);

                    final AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Commas are stripped as in palette saving.
                                String nameField = nameTextField.getText().toString().replace(",", "");

                                // Save the color name
                                if (!TextUtils.isEmpty(nameField)) {
                                    // The colour is read when Save is tapped, not when the dialog
                                    // opened; the preview shows the colour from the moment it
                                    // opened.
                                    int color = activeSelector.getSelectedColor();

                                    // Save color name
                                    if(colorStore != null) {
                                        colorStore.saveColorName(color, nameField);
                                    }

                                    // Add favorite color to color favorites
                                    addFavoriteToView(new ColorShade(nameField, color));
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(context, R.string.name_required, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Exception " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // Handle hex button
        hexInputButton = dialogView.findViewById(R.id.hexInput);
        // Opens a hex editor seeded with the active colour; Apply parses the text into an opaque
        // colour for the active selector.
        hexInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogLayout = inflater.inflate(R.layout.dialog_hex_input, null);

                final EditText editText = dialogLayout.findViewById(R.id.hexText);
                final ImageView previewImage = dialogLayout.findViewById(R.id.previewImage);
                final View copyButton = dialogLayout.findViewById(R.id.copyCodeButton);
                final View pasteButton = dialogLayout.findViewById(R.id.pasteCodeButton);

                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);//Get clipboard service
                            // The toast shows the text as a string, while the clip itself is built
                            // from the Editable.
                            String clip = editText.getText() != null ? editText.getText().toString() : null;

                            if(clip != null && !clip.isEmpty()) {
                                ClipData clipData = ClipData.newPlainText("color_code", editText.getText());//Set content to clipboard
                                clipboard.setPrimaryClip(clipData);
                                Toast.makeText(context, "'" + clip +  "'" + " copied to clipboard", Toast.LENGTH_SHORT).show(); //Text to display when text is copied
                            } else {
                                Toast.makeText(context, "Unable to copy", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });

                pasteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = clipboard.getPrimaryClip();

                            boolean isValidColorCode = false;
                            String copiedColorCode = null;
                            if(clip != null) {
                                ClipData.Item item = clip.getItemAt(0);
                                if (item != null && item.getText() != null) {
                                    copiedColorCode = item.getText().toString();
                                    // A '#' is added only for validation by Color.parseColor. The
                                    // text is put into the field without it, and only when parsing
                                    // succeeds.
                                    String fullColorCodeString = "#" + copiedColorCode;
                                    try {
                                        Color.parseColor(fullColorCodeString);
                                        isValidColorCode = true;
                                    } catch (IllegalArgumentException e) {
                                        // ignore
                                    }
                                }
                            }

                            if(isValidColorCode) {
                                editText.setText(copiedColorCode);
                            } else {
                                Toast.makeText(context, "No color code copied", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });

                // Update the preview based on changes to the text
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only allow valid hex digits
                        String message = s.toString();
                        int inLen = s.length();
                        // If the text holds any character other than a hex digit, the last
                        // character is deleted. That edit runs this watcher again, so "12G4"
                        // becomes "12G" and then "12", which matches. Empty text also fails the
                        // pattern, but there is nothing to delete.
                        if(!message.matches("[a-fA-F0-9]+")) {
                            if(inLen > 0){
                                s.delete(inLen - 1, inLen);
                            }
                        }

                        message = s.toString();
                        int decimal = 0;

                        try {
                            // Need to convert from hex to decimal
                            decimal = Integer.parseInt(message, 16);
                            // Adds an opaque alpha byte: "FF0000" parses to 16711680, and adding
                            // 0xFF000000 (as int, -16777216) gives -65536, which is 0xFFFF0000.
                            // Text that does not parse, such as empty, leaves the preview
                            // unchanged.
                            decimal += Integer.parseInt("FF", 16) << 24;

                            previewImage.setBackgroundColor(decimal);
                        }catch(NumberFormatException e){
                            // do nothing
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // The field starts with the active colour as six hex digits without '#' or alpha;
                // this passes the filter above and paints the preview at once.
                editText.setText(String.format("%06X", (0xFFFFFF & activeSelector.getSelectedColor())));

                dialogBuilder.setTitle(R.string.hex_input_title).setView(dialogLayout).setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Same conversion as the preview: parse as hex, then add 0xFF000000 so
                            // the colour is opaque. Text that does not parse shows the invalid-hex
                            // toast and leaves the colour alone.
                            String message = editText.getText().toString();
                            int decimal = 0;

                            // Need to convert from hex to decimal
                            decimal = Integer.parseInt(message, 16);

                            // Add prefix 0xFF
                            decimal += Integer.parseInt("FF", 16) << 24;

                            // Set color for current selector
                            activeSelector.setSelectedColor(decimal);
                            // setSelectedColor alone is followed by an explicit notify, which
                            // sends the new colour through the shared change listener to the
                            // preview, the gradient step and the hex label.
                            activeSelector.notifyColorChanged();
                        }catch(NumberFormatException e){
                            // On hex parse error
                            Toast.makeText(context, R.string.invalid_hex_code, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(R.string.dismiss, null);
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });

        // Set up mode toggles
        paletteToggle = dialogView.findViewById(R.id.paletteToggle);
        // paletteToggle is looked up a second time here; all seven toggles report to onClick
        // through this object.
        solidToggle  = dialogView.findViewById(R.id.solidToggle);
        linearToggle = dialogView.findViewById(R.id.linearToggle);
        radialToggle = dialogView.findViewById(R.id.radialToggle);
        conicToggle = dialogView.findViewById(R.id.conicToggle);
        freeformToggle = dialogView.findViewById(R.id.freeformToggle);
        randomToggle = dialogView.findViewById(R.id.randomToggle);

        // Set up the individual buttons
        paletteToggle.setOnClickListener(this);
        solidToggle.setOnClickListener(this);
        linearToggle.setOnClickListener(this);
        radialToggle.setOnClickListener(this);
        conicToggle.setOnClickListener(this);
        freeformToggle.setOnClickListener(this);
        randomToggle.setOnClickListener(this);

        // Set initial selection
        int pickerMode = colorStore.getColorPickerTab();
        // Replays the stored tab by clicking its toggle, which runs onClick and then selectMode.
        // No case clicks the palette toggle, so palette mode is entered only through
        // shouldAutoSelectColor.
        switch (pickerMode) {
            case MODE_FREEFORM:
                freeformToggle.performClick();
                break;
            case MODE_RADIAL:
                radialToggle.performClick();
                break;
            case MODE_SOLID:
                solidToggle.performClick();
                break;
            case MODE_CONIC:
                conicToggle.performClick();
                break;
            case MODE_GRADIENT:
                linearToggle.performClick();
                break;
            case MODE_RANDOM:
                randomToggle.performClick();
                break;
        }

        // When the subclass asks for it, palette mode opens at once and the multicolour toggle is
        // clicked if still unchecked, which hides the gradient controls.
        if (shouldAutoSelectColor()) {
            paletteToggle.performClick();
            if (!gradientToggle.isChecked()) {
                gradientToggle.performClick();
            }
        }

        // The random button only forwards to the subclass hook.
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwatchClicked();
            }
        });

        // Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // OK saves currentMode as the tab and notifies the subclass; both buttons pass the dialog
        // view to AssetUris.release.
        builder.setView(dialogView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Save tab
                    colorStore.setColorPickerTab(currentMode);

                    // Notify external listeners
                    onColorsSaved();

                    AssetUris.release(dialogView);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AssetUris.release(dialogView);
                }
            });

        // Show dialog
        this.dialog = builder.create();
        // The fullscreen flag is set on the window before the dialog is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.dialog.show();
    }

    /**
     * Connects the multicolour toggle to the gradient controls: checked hides them and clears the
     * steps, unchecked shows them again.
     */
    public void setupMultiColorToggle() {
        // Setup multicolor button listener
        gradientToggle.setOnCheckedChangeListener(new MyToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyToggleImageButton myToggleImageButton, boolean b) {
                // When checked, the gradient strip and its four action buttons are hidden, the
                // steps are reset and the preview multicolours are cleared.
                if (b) {
                    // Hide gradient controls
                    gradientContainer.setVisibility(View.GONE);
                    gridPickerButton.setVisibility(View.GONE);
                    loadButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    reorderButton.setVisibility(View.GONE);

                    gradientSelector.reset();

                    if (multiColorSelector != null) {
                        multiColorSelector.clearMultiColors();
                        multiColorSelector.invalidate();
                    }
                } else {
                    // Show gradient controls
                    gradientContainer.setVisibility(View.VISIBLE);
                    gridPickerButton.setVisibility(View.VISIBLE);
                    loadButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    reorderButton.setVisibility(View.VISIBLE);

                    // When unchecked, the controls return. If the preview has no multicolour list,
                    // one step with the active colour is added so the strip is not empty.
                    if (multiColorSelector != null) {
                        multiColorSelector.invalidate();

                        // Add default color
                        if (multiColorSelector.getMultiColors() == null) {
                            addGradientStepButton.performClick();
                        }
                    }
                }
            }
        });

    }

    /**
     * Handles every mode toggle. Palette shows the palette screen and returns early; any other
     * toggle resolves to a mode index, and an unknown view id falls back to MODE_SOLID.
     */
    @Override
    public void onClick(View view){
        // Find selected mode
        int selectedModeIndex = MODE_SOLID;

        // Unselect all mode buttons
        solidToggle.setChecked(false);
        // All six mode toggles are cleared first so only the tapped one ends up checked; the
        // palette toggle is cleared later in selectMode.
        linearToggle.setChecked(false);
        radialToggle.setChecked(false);
        conicToggle.setChecked(false);
        freeformToggle.setChecked(false);
        randomToggle.setChecked(false);

        // Palette mode hides the selectors, shows the palette container, wires the palette view on
        // first use and makes sure the multicolour toggle is checked. currentMode and
        // activeSelector stay as they were.
        if(R.id.paletteToggle == view.getId()) {
            paletteToggle.setChecked(true);

            // Show palette selection view
            gradientStub.setVisibility(View.VISIBLE);
            setupPaletteView();

            if (selectorGroup != null){
                selectorGroup.setVisibility(View.GONE);
            }
            paletteContainer.setVisibility(View.VISIBLE);

            // Hide gradient controls
            if (!gradientToggle.isChecked()) {
                gradientToggle.performClick();
            }

            return;
        }

        if(R.id.solidToggle == view.getId()) {
        } else if(R.id.linearToggle == view.getId()) {
            selectedModeIndex = MODE_GRADIENT;
        } else if(R.id.radialToggle == view.getId()) {
            selectedModeIndex = MODE_RADIAL;
        } else if(R.id.conicToggle == view.getId()) {
            selectedModeIndex = MODE_CONIC;
        } else if(R.id.freeformToggle == view.getId()) {
            selectedModeIndex = MODE_FREEFORM;
        } else if(R.id.randomToggle == view.getId()) {
            selectedModeIndex = MODE_RANDOM;
        }

        // Set selection
        if(view instanceof MyToggleImageButton) {
            ((MyToggleImageButton)view).setChecked(true);
        }

        // The tapped toggle is checked before selectMode runs.
        selectMode(selectedModeIndex);
    }

    /**
     * Switches to a selector mode: it hides the palette screen, shows the selector group, moves
     * the current colour to the new selector, shows only that selector, and records the mode. mode
     * must be 0 to 5, since it indexes selectors.
     */
    public void selectMode(final int mode) {
        // Switch between modes
        if(paletteToggle != null) {
            paletteToggle.setChecked(false);
        }

        // Hide palette
        if (gradientStub != null) {
            gradientStub.setVisibility(View.GONE);
        }

        // Show color selectors
        if (selectorGroup != null) {
            selectorGroup.setVisibility(View.VISIBLE);
        }
        if (paletteContainer != null) {
            paletteContainer.setVisibility(View.GONE);
        }

        // Keep color from previous mode
        int col = activeSelector.getSelectedColor();

        // Select active color selector
        activeSelector = selectors[mode];
        // The colour is read from the old selector before activeSelector changes, so the new mode
        // starts from the same colour.
        activeSelector.setSelectedColor(col);

        // Show active selector
        for(ColorSelector selector : selectors) {
            // Every selector is cast to View, so each slot must hold a view; only the active one
            // stays visible.
            if(selector == activeSelector) {
                ((View)selector).setVisibility(View.VISIBLE);
            } else {
                ((View)selector).setVisibility(View.GONE);
            }
        }
        // New gradient steps follow the newly active selector.
        gradientSelector.colorSelector = activeSelector;

        // Remember selected mode
        currentMode = mode;
    }

    /**
     * Replaces all gradient steps with colors and sizes the strip to match. It does nothing for
     * null.
     */
    private void applyGradientColors(int[] colors) {
        if (colors == null) {
            return;
        }

        // Unchecking the multicolour toggle brings the gradient controls back before the steps are
        // rebuilt.
        gradientToggle.setChecked(false);

        gradientSelector.reset();

        // Add x number of steps
        int h = gradientSelector.getLayoutParams().height;
        // The step height is read first, because each step is as wide as the selector is tall.
        gradientSelector.setInitialMultiColors(colors);

        gradientSelector.getLayoutParams().width = colors.length * h;

        int width = gradientSelector.getLayoutParams().width;
        // The selector gets one step width per colour, while the visible scroll area is capped at
        // three steps. With 5 colours and a height of 100, the selector is 500 wide and the scroll
        // view 300.
        gradientScroll.getLayoutParams().width = Math.min(width, h * 3);
        gradientScroll.requestLayout();
    }

    /**
     * Adds the named colour to the favorites slot, and only if that slot is a
     * FavoritesColorSelectorView.
     */
    private void addFavoriteToView(ColorShade newFavorite) {
        ColorSelector favColorSelector = selectors[MODE_RANDOM];
        if (favColorSelector instanceof FavoritesColorSelectorView){
            ((FavoritesColorSelectorView)favColorSelector).addFavorite(newFavorite);
        }
    }

    /**
     * Refreshes the palette list in the freeform slot after a palette is saved or removed, and
     * only if that slot is a ColorPaletteColorSelectorView.
     */
    private void refreshPaletteSelector() {
        ColorSelector colorSelector = selectors[MODE_FREEFORM];
        if (colorSelector instanceof ColorPaletteColorSelectorView) {
            ((ColorPaletteColorSelectorView)colorSelector).refreshColors();
        }
    }

    public abstract void onTabSelected(int newIndex);

    // Called when the dialog's colors are confirmed
    public abstract void onColorsSaved();

    // Called when the random button is clicked
    public abstract void onSwatchClicked();

    // Return the layout id
    public abstract int getLayoutId();

    /**
     * Layout inflated for the grid picker dialog; it must contain a view with id
     * multiColorGridView.
     */
    public abstract int getItemLayoutId();

    /**
     * String resource id used as the grid picker dialog title.
     */
    public abstract int getDialogTitle();

    /**
     * When true, initialize opens palette mode after replaying the stored tab.
     */
    public abstract boolean shouldAutoSelectColor();

    // Called once the gradient views have been found
    public abstract void configureGradient();

    // Return true if initial colors have been set
    public abstract boolean hasInitialColors();

    // Return the initial colors
    public abstract int[] getDefaultColors();

    // Return the color list
    public abstract Integer[] getColorList();

    // Get color source
    public abstract ColorSource getColorSource();

    // Return the render style of the main preview
    public abstract int getRenderStyle();

    // Get current mode
    public abstract int getCurrentMode();

    // Get default color palette
    public abstract int[] getPresetColors();

    // Get selected palette
    public abstract int[] getSelectedPalette();
}

/*
 * Drives the settings screen of a star live wallpaper: each init method binds a group of controls
 * to the shared WallpaperSettings object, built over the default SharedPreferences, and passes
 * each choice to it as soon as the user makes it. Images arrive from the picker, the camera or an
 * incoming share intent. Each of these paths records a request code in pendingLoadRequest, has
 * Picasso scale the image with screenFitTransform, and hands the result to WallpaperLoadTarget,
 * which saves it as a WebP file and puts it first in the stored background or overlay list. The
 * galleries are rebuilt from those lists, so stored items come first and built-in ones follow.
 * onCreate must create prefs and settings before any init method runs, because each of them reads
 * settings while wiring its views.
 */
package com.landerel.starswallpaper;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.landerel.starswallpaper.views.MySeekbar;
import com.google.android.gms.common.util.IOUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import unnamed.Album;
import unnamed.AdBanner;
import unnamed.AdBannerLoader;
import unnamed.BackgroundAlbum;
import unnamed.BackgroundColorsDialog;
import unnamed.BaseActivity;
import unnamed.ColorBackgroundAlbum;
import unnamed.ColorExtractor;
import unnamed.ColorPalette;
import unnamed.ColorPaletteSource;
import unnamed.ColorPickerDialog;
import unnamed.ColorStore;
import unnamed.GalleryImage;
import unnamed.GalleryItemDialog;
import unnamed.GallerySettings;
import unnamed.GestureAdapter;
import unnamed.GestureItem;
import unnamed.GlowColorAction;
import unnamed.ImageAlbum;
import unnamed.OverlayAlbum;
import unnamed.AssetUris;
import unnamed.StarLayout;
import unnamed.StarTypeItem;
import unnamed.FileUtils;
import unnamed.WallpaperConfig;
import unnamed.WallpaperSettings;
import unnamed.WallpaperUtils;
import unnamed.PreferenceSettings;
import unnamed.ScreenUtils;

/**
 * Main activity; the fields below are shared between the init methods, the activity result
 * handlers and the inner WallpaperLoadTarget.
 */
public class MyPreferencesActivity extends BaseActivity {

    /**
     * Caps each stored list of user images at a newly added image plus at most three older ones.
     * Older entries beyond the cap are dropped, and a dropped type 2 entry also has its file
     * deleted.
     */
    private static final int MAX_ASSET_COUNT = 4;
    /**
     * These request codes also serve as the cases of handleLoadedBitmap's switch. 100 and 200 save
     * straight into the background or overlay list, while 1000, used for shared images, first
     * decides by transparency.
     */
    private static final int REQUEST_PICK_BACKGROUND = 100;
    private static final int REQUEST_PICK_OVERLAY = 200;
    private static final int REQUEST_FROM_INTENT = 1000;
    /**
     * The %s is filled with System.currentTimeMillis(), so each saved image gets a new name in the
     * files dir, for example custom_bg_ followed by the milliseconds and .webp.
     */
    private static final String CUSTOM_BG_FILE_FORMAT = "custom_bg_%s.webp";
    private static final String CUSTOM_OVERLAY_FILE_FORMAT = "custom_overlay_%s.webp";
    private static final String LOG_TAG = "Preferences";
    public GallerySettings backgroundAdapter;
    public GallerySettings overlayAdapter;
    public WallpaperSettings settings;
    public SharedPreferences prefs;
    /**
     * Kept in a field because Picasso holds its Target only weakly, and a target held only locally
     * could be collected before onBitmapLoaded runs. One instance serves every load, so it reads
     * pendingLoadRequest at delivery time.
     */
    public WallpaperLoadTarget loadTarget;
    /**
     * Set true only for images that arrive through the launch intent in onResume. The picker path
     * clears it, and setWallpaperIfRequested clears it after acting once.
     */
    public boolean autoSetWallpaper;
    private DrawerLayout drawerLayout;
    private View drawerPane;
    /**
     * Request code of the most recent Picasso load. It is set just before each load call and read
     * by WallpaperLoadTarget when the bitmap arrives, so a second load started before the first
     * finishes overwrites it.
     */
    public int pendingLoadRequest;
    public RecyclerView backgroundRecycler, overlayRecycler;
    public TextView backgroundDetailText, overlayDetailText;
    /**
     * Absolute path of the file handed to the picker intent for a camera capture. It is left
     * unchanged if the file could not be created; when it is null, loadPictureFromIntent falls
     * back to the newest file in the camera folder.
     */
    public String cameraFilePath;
    /**
     * Scales an incoming image so it covers the whole screen at its own aspect ratio, by taking
     * the larger of the two axis ratios. Example: a 1080x1920 screen and a 2000x1000 source give
     * ratios 0.54 and 1.92. The scale is then 1.92 and the result 3840x1920, so the height fits
     * exactly and the width overflows.
     */
    public Transformation screenFitTransform = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap toTransform = source;
            try {
                Point screenSize = ScreenUtils.getScreenSize(MyPreferencesActivity.this);
                int targetWidth = screenSize.x;
                int targetHeight = screenSize.y;
                float scale = Math.max((float) targetHeight / source.getHeight(), (float) targetWidth / source.getWidth());
                int width = (int) (source.getWidth() * scale);
                int height = (int) (source.getHeight() * scale);
                Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
                // Picasso requires a transformation to recycle its input when it returns a new
                // bitmap. createScaledBitmap returns the same instance when the size already
                // matches, and that instance must not be recycled.
                if (result != source) {
                    try {
                        source.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                toTransform = result;
            } catch (Exception e) {
                // On any failure, such as a zero target size, the bitmap is returned unscaled.
                e.printStackTrace();
            }

            return toTransform;
        }

        // Picasso adds this key to its cache key, so results transformed here are cached apart
        // from untransformed loads of the same uri.
        @Override
        public String key() {
            return "transform";
        }
    };
    public AdBanner adBanner;
    public GallerySettings glowColorAdapter, starTypeAdapter;
    public WallpaperConfig colorBackground;
    public ColorStore paletteManager;

    /**
     * Builds the horizontal background gallery, marks the stored background as selected, and wires
     * the gallery and color buttons. Selecting an item stores its image at once, and a long press
     * opens the item dialog for it.
     */
    private void initBackgroundPicker() {
        backgroundRecycler = findViewById(R.id.backgroundAssetRecyclerView);
        backgroundDetailText = findViewById(R.id.bgDetailedText);
        List<Album> bgs = buildBackgroundList();

        backgroundAdapter = new GallerySettings(this, bgs, R.layout.background_asset_item, false, new GallerySettings.Listener() {
            @Override
            public void onSelect(Album item) {
                ImageAlbum selected = (ImageAlbum) backgroundAdapter.getSelectedItem();
                settings.setBackground(selected.getImage());
                bindDetailText(backgroundDetailText, selected.getImage());
            }

            @Override
            public void onLongPress(Album item) {
                showBackgroundDeleteDialog(item);
            }
        });
        // The stored background is matched to a gallery item by id. If nothing matches, or no
        // background is stored, the first item is marked. If several items share the id, the last
        // one wins because the loop does not stop.
        GalleryImage cur = settings.getBackground();
        int checkedPos = 0;
        if (cur != null) {
            int resId = cur.id;
            for (int i = 0; i < bgs.size(); i++) {
                if (resId == bgs.get(i).getId())
                    checkedPos = i;
            }
        }
        bindDetailText(backgroundDetailText, cur);
        backgroundAdapter.selectedPosition = checkedPos;
        backgroundAdapter.setPlaceholderColor(Color.GRAY);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundRecycler.setLayoutManager(linearLayoutManager);
        backgroundRecycler.setAdapter(backgroundAdapter);

        findViewById(R.id.bgFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the camera file cannot be created, tempFile stays null and cameraFilePath
                // keeps its previous value; the picker intent is still started.
                File tempFile = null;
                try {
                    tempFile = FileUtils.createCameraFile(MyPreferencesActivity.this, "CameraStarsLWP");
                    cameraFilePath = tempFile.getAbsolutePath();
                } catch (IOException ignored) {
                }
                Intent pickIntent = WallpaperUtils.createImagePickerIntent(MyPreferencesActivity.this, tempFile);
                startActivityForResult(pickIntent, REQUEST_PICK_BACKGROUND);
            }
        });

        findViewById(R.id.bgFromColors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color config and the palette store are built on first use and then reused,
                // so a reopened dialog starts from the last edited colors.
                if (colorBackground == null) {
                    colorBackground = new WallpaperConfig();
                }
                if (paletteManager == null) {
                    // ColorExtractor gets the default preferences, a ColorPaletteSource and a
                    // fixed list of preset palettes as its starting set.
                    paletteManager = new ColorExtractor(MyPreferencesActivity.this, PreferenceManager.getDefaultSharedPreferences(MyPreferencesActivity.this), new ColorPaletteSource(MyPreferencesActivity.this), Arrays.asList(
                            new ColorPalette("", new int[]{Color.parseColor("#855988"), Color.parseColor("#6B4984"), Color.parseColor("#483475"), Color.parseColor("#2B2F77"), Color.parseColor("#141852"), Color.parseColor("#070B34")}, false),
                            new ColorPalette("", new int[]{Color.BLACK , Color.parseColor("#021145"), Color.parseColor("#050C6B"), Color.parseColor("#2A0092"), Color.parseColor("#3303A9")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#210535"), Color.parseColor("#440C4D"), Color.parseColor("#7B337D"), Color.parseColor("#C973B4")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#001040"), Color.parseColor("#083870"), Color.parseColor("#185088"), Color.parseColor("#306090"), Color.parseColor("#5878A0")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#002535"), Color.parseColor("#422C39"), Color.parseColor("#82483A"), Color.parseColor("#B77C42"), Color.parseColor("#F2C792")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#050306"), Color.parseColor("#120A3D"), Color.parseColor("#412754"), Color.parseColor("#68DA23")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#FF2F44"), Color.parseColor("#850925"), Color.parseColor("#542432"), Color.parseColor("#252F48"), Color.parseColor("#171717")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#0A0349"), Color.parseColor("#082779"), Color.parseColor("#740846"), Color.parseColor("#A2002A"), Color.parseColor("#F01501"), Color.parseColor("#FF6002")}, false),
                            new ColorPalette("", new int[]{Color.parseColor("#6D4162"), Color.parseColor("#EE756D"), Color.parseColor("#6C2835"), Color.parseColor("#4A101F"), Color.parseColor("#330C1F"), Color.parseColor("#200911"), Color.parseColor("#080808")}, false)
                    ));
                }
                // Every palette change adds the edited config as a new stored background through
                // addColorBackgroundAsset, which also selects it.
                BackgroundColorsDialog backgroundColorsPickerDialog = new BackgroundColorsDialog(paletteManager, colorBackground, new ColorPickerDialog.Listener() {
                    @Override
                    public void onPaletteChanged() {
                        addColorBackgroundAsset(colorBackground);
                    }
                });

                backgroundColorsPickerDialog.show(MyPreferencesActivity.this);
            }
        });
    }

    /**
     * Builds the multi-select glow color strip from five fixed colors and marks the ones stored in
     * settings.
     */
    private void initGlowColors() {
        RecyclerView colorsRecycler = findViewById(R.id.glowColorRecyclerView);
        List<Album> colors = new ArrayList<>();
        colors.add(new GlowColorAction(Color.RED));
        colors.add(new GlowColorAction(Color.GREEN));
        colors.add(new GlowColorAction(Color.BLUE));
        colors.add(new GlowColorAction(Color.YELLOW));
        colors.add(new GlowColorAction(Color.GRAY));
        glowColorAdapter = new GallerySettings(this, colors, R.layout.glow_color_item, true, new GallerySettings.Listener() {
            @Override
            public void onSelect(Album item) {
                // The saved set holds each color as the decimal int string made by String.valueOf,
                // built from the items that getItems returns.
                List<Album> allItems = glowColorAdapter.getItems();
                Set<String> ids = new HashSet<>();
                for (Album g : allItems) {
                    GlowColorAction glowColor = (GlowColorAction) g;
                    ids.add(String.valueOf(glowColor.color));
                }
                settings.setGlowColors(ids);
            }

            @Override
            public void onLongPress(Album item) {
            }
        });
        // Stored colors are mapped back to list positions through contains and indexOf, which
        // compare with GlowColorAction.equals. A stored color that matches no entry is skipped.
        int[] storedColors = settings.getGlowColors();
        List<Integer> positions = new ArrayList<>();
        for (int color : storedColors) {
            GlowColorAction glowColor = new GlowColorAction(color);
            if (colors.contains(glowColor)) {
                positions.add(colors.indexOf(glowColor));
            }
        }
        glowColorAdapter.selectedPositions = positions;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorsRecycler.setLayoutManager(linearLayoutManager);
        colorsRecycler.setAdapter(glowColorAdapter);
    }

    /**
     * Wires three sliders, each with a callback that converts between slider progress and the
     * stored value. The star count callback also keeps the stored star positions in step with the
     * count.
     */
    private void initStarSliders() {
        MySeekbar numberOfStarsSeekbar = findViewById(R.id.numberOfStarsSeek);
        // The slider is seeded with the stored value before its callback is attached.
        numberOfStarsSeekbar.storeValue(settings.getStarCount());
        numberOfStarsSeekbar.setCallback(new MySeekbar.ProgressCallback<Integer>() {
            @Override
            public void onValueChanged(Integer value, boolean isFromUserTouch) {
                // Positions are trimmed or extended so the layout keeps one entry per star.
                int oldStarCount = settings.getStarCount();
                StarLayout starLayout = settings.getStarLayout();
                // Removal runs from the last index down, so each index removed is still valid.
                // Example: lowering 50 stars to 30 removes indices 49 down to 30, which is twenty
                // entries. A removal that throws is printed and the loop goes on.
                if (value < oldStarCount) {
                    for (int i = oldStarCount - 1; i >= value; i--) {
                        try {
                            starLayout.positions.remove(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // New stars get uniform random positions within the current screen. Example:
                    // raising 30 to 50 adds twenty positions, each with x in 0 to width-1 and y in
                    // 0 to height-1.
                    Point screen = ScreenUtils.getScreenSize(MyPreferencesActivity.this);
                    int width = screen.x;
                    int height = screen.y;
                    for (int i = 0; i < value - oldStarCount; i++) {
                        Random random = WallpaperUtils.RANDOM;
                        int[] position = new int[]{
                                (int) (width * random.nextDouble()), (int) (height * random.nextDouble())
                        };
                        starLayout.positions.add(position);
                    }
                }
                settings.setStarLayout(starLayout);

                settings.setStarCount(value);
            }

            // Steps of ten starting at ten: progress 0 gives 10 stars and progress 4 gives 50.
            @Override
            public Integer fromProgress(int progress) {
                return (progress + 1) * 10;
            }

            // Inverse of fromProgress. A value off the step rounds down, so 55 gives progress 4.
            @Override
            public int toProgress(Integer value) {
                return value / 10 - 1;
            }

            @Override
            public String toText(Integer value) {
                return String.valueOf(value);
            }
        });
        MySeekbar sizeOfStarsSeekbar = findViewById(R.id.sizeOfStarsSeek);
        sizeOfStarsSeekbar.storeValue(settings.getStarSize());
        sizeOfStarsSeekbar.setCallback(new MySeekbar.ProgressCallback<Integer>() {
            @Override
            public void onValueChanged(Integer value, boolean isFromUserTouch) {
                settings.setStarSize(value);
            }

            // Progress 0 maps to size 1, so the slider never stores a size of zero.
            @Override
            public Integer fromProgress(int progress) {
                return progress + 1;
            }

            @Override
            public int toProgress(Integer value) {
                return value - 1;
            }

            @Override
            public String toText(Integer value) {
                return value + "dp";
            }
        });
        MySeekbar jitterOfStarsSeekbar = findViewById(R.id.jitterOfStarsSeek);
        jitterOfStarsSeekbar.storeValue(settings.getStarJitter());
        jitterOfStarsSeekbar.setCallback(new MySeekbar.ProgressCallback<Integer>() {
            @Override
            public void onValueChanged(Integer value, boolean isFromUserTouch) {
                settings.setStarJitter(value);
            }

            // Steps of five: progress 3 gives 15. toProgress divides back with integer division,
            // so 17 also gives progress 3.
            @Override
            public Integer fromProgress(int progress) {
                return progress * 5;
            }

            @Override
            public int toProgress(Integer value) {
                return value / 5;
            }

            @Override
            public String toText(Integer value) {
                return value + "%";
            }
        });
    }

    /**
     * Overlay counterpart of the background picker. The stored overlay is selected by id, or the
     * first item otherwise, and a long press opens the item dialog.
     */
    private void initOverlaySection() {
        overlayRecycler = findViewById(R.id.overlayAssetRecyclerView);
        overlayDetailText = findViewById(R.id.overlayDetailedText);
        List<Album> overlays = buildOverlayList();

        overlayAdapter = new GallerySettings(this, overlays, R.layout.overlay_asset_item, false, new GallerySettings.Listener() {
            @Override
            public void onSelect(Album item) {
                ImageAlbum selected = (ImageAlbum) overlayAdapter.getSelectedItem();
                settings.setOverlay(selected.getImage());

                bindDetailText(overlayDetailText, selected.getImage());
            }

            @Override
            public void onLongPress(Album item) {
                showOverlayDeleteDialog(item);
            }
        });

        // As with backgrounds, the last item with a matching id is marked. A null stored overlay
        // leaves position 0 marked.
        GalleryImage cur = settings.getOverlay();
        int checkedPos = 0;
        if (cur != null) {
            int resId = cur.id;
            for (int i = 0; i < overlays.size(); i++) {
                if (resId == overlays.get(i).getId())
                    checkedPos = i;
            }
        }
        bindDetailText(overlayDetailText, cur);
        overlayAdapter.selectedPosition = checkedPos;
        overlayAdapter.setPlaceholderColor(Color.GRAY);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecycler.setLayoutManager(linearLayoutManager);
        overlayRecycler.setAdapter(overlayAdapter);

        findViewById(R.id.overlayColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.overlayFromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Overlays come from a PNG picker only, with no camera file, so cameraFilePath is
                // not refreshed for this request.
                Intent pickIntent = WallpaperUtils.createPngPickerIntent(MyPreferencesActivity.this);
                startActivityForResult(pickIntent, REQUEST_PICK_OVERLAY);

            }
        });

    }

    /**
     * Fills one gesture grid, live or preview, chosen by the id of the view passed in. Gesture ids
     * 0 to 3 are fixed here, and each toggle rewrites the stored set from the selection state of
     * every item.
     */
    private GestureAdapter setupGestureList(View view) {
        RecyclerView recycler = view.findViewById(R.id.recyclerview_gestures);
        // The checkbox is looked up on the activity, not inside view, so both grids read the same
        // one.
        final CheckBox touchEnabled = findViewById(R.id.check_touch_enabled);
        final boolean isTouchMode = view.getId() == R.id.gestures_preview;
        // The preview list edits the preview's gestures and the live list the live wallpaper's.
        final Set<Integer> gestures = isTouchMode ? settings.getPreviewTouchGestures() : settings.getTouchGestures();
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        final List<GestureItem> items = new ArrayList<>();
        items.add(new GestureItem("Single Tap", 0, gestures.contains(0)));
        items.add(new GestureItem("Double Tap", 1, gestures.contains(1)));
        items.add(new GestureItem("Long Press", 2, gestures.contains(2)));
        items.add(new GestureItem("Freehand Draw", 3, gestures.contains(3)));
        final GestureAdapter adapter = new GestureAdapter(this, items);
        adapter.setTouchEnabled(touchEnabled.isChecked());
        // initGestures installs its own listener on the same checkbox after both grids are built,
        // which replaces this one. That later listener updates both adapters and the setting.
        touchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setTouchEnabled(isChecked);
            }

        });
        adapter.setListener(new GestureAdapter.Listener() {
            @Override
            public void onGestureToggled(GestureItem gesture, boolean enabled) {
                List<GestureItem> newItems = adapter.getItems();
                // The set read from settings is cleared and refilled in place, then saved, so it
                // mirrors the whole item list rather than only the toggled gesture.
                gestures.clear();
                for (GestureItem item : newItems) {
                    if (item.isSelected()) {
                        gestures.add(item.getId());
                    }
                }
                if (isTouchMode) {
                    settings.setPreviewTouchGestures(gestures);
                } else {
                    settings.setTouchGestures(gestures);
                }
            }
        });
        recycler.setAdapter(adapter);


        return adapter;
    }

    /**
     * Multi-select strip for star types 0 to 2. It works like the glow colors and stores type
     * numbers as strings.
     */
    private void initStarTypes() {

        RecyclerView starTypes = findViewById(R.id.starTypesRecyclerView);
        List<Album> allTypes = new ArrayList<>();
        allTypes.add(new StarTypeItem(0));
        allTypes.add(new StarTypeItem(1));
        allTypes.add(new StarTypeItem(2));
        starTypeAdapter = new GallerySettings(this, allTypes, R.layout.startype_item, true, new GallerySettings.Listener() {
            @Override
            public void onSelect(Album item) {
                List<Album> allItems = starTypeAdapter.getItems();
                Set<String> ids = new HashSet<>();
                for (Album g : allItems) {
                    StarTypeItem starType = (StarTypeItem) g;
                    ids.add(String.valueOf(starType.type));
                }
                settings.setStarTypes(ids);
            }

            @Override
            public void onLongPress(Album item) {
            }
        });
        // Stored types are matched to positions through StarTypeItem.equals; unknown types are
        // skipped.
        List<Integer> storedTypes = settings.getStarTypes();
        List<Integer> positions = new ArrayList<>();
        for (int type : storedTypes) {
            StarTypeItem item = new StarTypeItem(type);
            if (allTypes.contains(item)) {
                positions.add(allTypes.indexOf(item));
            }
        }
        starTypeAdapter.selectedPositions = positions;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        starTypes.setLayoutManager(linearLayoutManager);
        starTypes.setAdapter(starTypeAdapter);

    }
    /**
     * Wires the reset button, titles the two gesture grids and binds the shared touch checkbox.
     * The checkbox is set from settings before setupGestureList runs, because each grid reads its
     * checked state when it is created.
     */
    private void initGestures() {
        findViewById(R.id.reset_formation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Any exception while building or showing the confirmation dialog is swallowed,
                // and the click then does nothing.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferencesActivity.this);
                    builder.setTitle(R.string.alert_reset_stars);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Gives every existing star a new random spot on the current screen
                            // without changing the count. The layout is marked portrait when the
                            // screen is taller than it is wide, as with 1080x1920. Positions are
                            // edited in place for indices 0 to count-1, so the layout must hold at
                            // least the stored number of entries.
                            Point screen = ScreenUtils.getScreenSize(MyPreferencesActivity.this);

                            int oldStarCount = settings.getStarCount();
                            StarLayout starLayout = settings.getStarLayout();
                            int width = screen.x;
                            int height = screen.y;
                            starLayout.setPortrait(width < height);
                            for (int i = 0; i < oldStarCount; i++) {
                                Random random = WallpaperUtils.RANDOM;
                                double nextX = random.nextDouble();
                                double nextY = random.nextDouble();
                                int[] position = starLayout.positions.get(i);
                                position[0] = (int) (width * nextX);
                                position[1] = (int) (height * nextY);
                            }

                            settings.setStarLayout(starLayout);
                            Toast.makeText(MyPreferencesActivity.this, "Stars formation reset done", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception ignored) {

                }


            }
        });
        View liveGestures = findViewById(R.id.gestures_live);
        View previewGestures = findViewById(R.id.gestures_preview);
        ((TextView) liveGestures.findViewById(R.id.title_gestures)).setText("Live mode");
        ((TextView) previewGestures.findViewById(R.id.title_gestures)).setText("Preview mode");
        boolean touchEnabled = settings.isTouchEnabled();
        CheckBox touchEnabledCheck = findViewById(R.id.check_touch_enabled);
        touchEnabledCheck.setChecked(touchEnabled);

        GestureAdapter liveAdapter = setupGestureList(liveGestures);
        GestureAdapter previewAdapter = setupGestureList(previewGestures);
        // Replaces the per-grid listeners set in setupGestureList. Only this listener stores the
        // touch setting.
        touchEnabledCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                liveAdapter.setTouchEnabled(isChecked);
                previewAdapter.setTouchEnabled(isChecked);
                settings.setTouchEnabled(isChecked);
            }
        });

    }

    /**
     * Shows the image label, or "No image" when the image is null. LinkMovementMethod makes links
     * in the label clickable.
     */
    private void bindDetailText(TextView tv, GalleryImage cur) {

        if (cur != null) {
            tv.setText(cur.getLabel());
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setText("No image");
        }
    }

    /**
     * Makes header toggle content and its arrow. With a prefKey, the open state is read from prefs
     * under that key, defaulting to defaultInitialState, and written back on each toggle. With a
     * null key the section always starts open and its state is not kept.
     */
    private void setupCollapsibleSection(View header, final View content, final ImageView arrow, final String prefKey, boolean defaultInitialState) {

        boolean isExpanded;
        if (prefKey != null) {
            isExpanded = prefs.getBoolean(prefKey, defaultInitialState);
        } else {
            isExpanded = true;
        }

        if (isExpanded) {
            content.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.icon_down_arr);
        } else {
            content.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.icon_right_arr);
        }

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility rather than a stored flag, so it matches
                // whatever state the view is in.
                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.icon_right_arr);
                    if (prefKey != null) {
                        prefs.edit().putBoolean(prefKey, false).apply();
                    }
                } else {
                    content.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.icon_down_arr);
                    if (prefKey != null) {
                        prefs.edit().putBoolean(prefKey, true).apply();
                    }
                }
            }
        });
    }
    /**
     * Returns the intent's data uri or, failing that, the EXTRA_STREAM extra used by share
     * intents. It returns null when neither is present.
     */
    private Uri getUriFromIntent(Intent data) {
        Uri fromIntent = data.getData();
        if (fromIntent == null) {
            Bundle b = data.getExtras();
            if (b != null) {
                fromIntent = (Uri) b.get(Intent.EXTRA_STREAM);
            }
        }
        return fromIntent;
    }
    /**
     * Resolves a picked or captured image and starts processing it for requestCode. A bitmap in
     * the "data" extra goes straight to handleLoadedBitmap and skips screenFitTransform. Otherwise
     * a uri is taken from the intent or, failing that, from a camera file, and Picasso loads it.
     */
    private void loadPictureFromIntent(Intent data, int requestCode) {
        try {
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                try {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    loadTarget.handleLoadedBitmap(bitmap, requestCode);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to load from picture", Toast.LENGTH_SHORT).show();
                }
            }
            Uri imageUri = data == null ? null : getUriFromIntent(data);
            // A result without an image uri, even one with other extras, means the camera wrote
            // to the file passed in the picker intent.
            if (imageUri == null) {
                File file = null;
                // cameraFilePath takes priority when it is set; otherwise the newest file in the
                // camera folder is tried.
                if (cameraFilePath != null) {
                    file = new File(cameraFilePath);
                } else {
                    File dir = FileUtils.getCameraFolder(this, "CameraStarsLWP");
                    if (dir.exists()) {
                        file = FileUtils.getLatestFile(dir);
                    }
                }
                if (file != null && file.canRead()) {
                    // The file becomes a content uri through the app's FileProvider authority,
                    // which must match the provider declared for the app.
                    imageUri = FileProvider.getUriForFile(this, "com.landerel.starswallpaper.provider", file);
                }
            }
            if (imageUri == null) {
                Toast.makeText(this, "Unable to load picture", Toast.LENGTH_SHORT).show();
            }
            // The request code and the auto-set flag are set before the load starts, so
            // WallpaperLoadTarget reads them when the bitmap arrives. Loads from the picker never
            // open the wallpaper chooser on their own.
            pendingLoadRequest = requestCode;
            autoSetWallpaper = false;
            Picasso.get().load(imageUri).transform(screenFitTransform).into(loadTarget);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to load from picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens GalleryItemDialog on a background item. The host passed to it maps the dialog's reads
     * and writes onto the stored background list, the selected background and backgroundAdapter.
     */
    private void showBackgroundDeleteDialog(final Album album) {

        new GalleryItemDialog().showImageDialog(this, album, ((ImageAlbum) album).getImage(), new GalleryItemDialog.ExpandedDialogHost() {

            @Override
            public void setImages(List<GalleryImage> allBgs) {
                settings.setBackgrounds(allBgs);
            }

            @Override
            public List<GalleryImage> getImages() {
                return settings.getBackgrounds();
            }

            @Override
            public void setSelected(GalleryImage image) {
                settings.setBackground(image);
                bindDetailText(backgroundDetailText, image);
            }

            @Override
            public GalleryImage getSelected() {
                return settings.getBackground();
            }

            @Override
            public List<Album> getAlbums() {
                // Albums are rebuilt from settings on each call, so the dialog sees the list as it
                // is currently stored.
                return buildBackgroundList();
            }

            @Override
            public void onImageBound(ImageView imageView) {
                imageView.setBackgroundColor(Color.BLACK);
            }

            @Override
            public GallerySettings getSettings() {
                return backgroundAdapter;
            }

            @Override
            public int getTitleRes() {
                return R.string.alert_delete_bg;
            }

            @Override
            public void onImageChanged(Album album, boolean scaleTypeChanged) {
                ImageAlbum item = ((ImageAlbum) album);
                GalleryImage cur = item.getImage();
                if (scaleTypeChanged) {
                    List<GalleryImage> backgrounds = settings.getBackgrounds();
                    // The shown image, with its new scale type, is merged into the entries with
                    // its id before the list is saved again and the adapter is refreshed.
                    for (GalleryImage def : backgrounds) {
                        if (def.id == cur.id) {
                            def.mergeFrom(item.getImage());
                        }
                    }
                    settings.setBackgrounds(backgrounds);
                    backgroundAdapter.refresh();
                }

                // Whether or not the scale type changed, the item shown becomes both the gallery
                // selection and the stored background.
                backgroundAdapter.setSelectedItem(album);
                settings.setBackground(cur);
                bindDetailText(backgroundDetailText, cur);
            }

        });

    }

    /**
     * Overlay counterpart of showBackgroundDeleteDialog, wired to the overlay list, the selected
     * overlay and overlayAdapter.
     */
    private void showOverlayDeleteDialog(final Album ex) {
        new GalleryItemDialog().showImageDialog(this, ex, ((ImageAlbum) ex).getImage(), new GalleryItemDialog.ExpandedDialogHost() {

            @Override
            public void setImages(List<GalleryImage> allBgs) {
                settings.setOverlays(allBgs);
            }

            @Override
            public List<GalleryImage> getImages() {
                return settings.getOverlays();
            }

            @Override
            public void setSelected(GalleryImage image) {
                settings.setOverlay(image);
                bindDetailText(overlayDetailText, image);
            }

            @Override
            public GalleryImage getSelected() {
                return settings.getOverlay();
            }

            @Override
            public List<Album> getAlbums() {
                return buildOverlayList();
            }

            @Override
            public void onImageBound(ImageView imageView) {
                // Overlay previews get a drawable behind them so their transparent parts are
                // visible; backgrounds get plain black instead.
                imageView.setBackgroundResource(R.drawable.transparent_shader_repeat);
            }

            @Override
            public GallerySettings getSettings() {
                return overlayAdapter;
            }

            @Override
            public int getTitleRes() {
                return R.string.alert_delete_overlay;
            }

            @Override
            public void onImageChanged(Album album, boolean scaleTypeChanged) {
                ImageAlbum item = ((ImageAlbum) album);
                GalleryImage cur = item.getImage();
                // Same merge as for backgrounds: stored overlays with the shown id take its new
                // settings, then the list is saved and the gallery is refreshed.
                if (scaleTypeChanged) {
                    List<GalleryImage> overlays = settings.getOverlays();
                    for (GalleryImage def : overlays) {
                        if (def.id == cur.id) {
                            def.mergeFrom(item.getImage());
                        }
                    }
                    settings.setOverlays(overlays);
                    overlayAdapter.refresh();
                }

                overlayAdapter.setSelectedItem(album);
                settings.setOverlay(cur);
                bindDetailText(overlayDetailText, cur);
            }
        });

    }

    /**
     * Adds a color config as the newest stored background and selects it. The new entry goes first
     * and at most three older ones follow, and older type 2 entries past the cap lose their files.
     * Example: with four stored entries, the new list is the new color plus the first three, and
     * the fourth is dropped.
     */
    private void addColorBackgroundAsset(WallpaperConfig selected) {

        Uri uri = selected.getUri();
        List<GalleryImage> backgrounds = settings.getBackgrounds();
        List<GalleryImage> newBackgrounds = new ArrayList<>();
        // type 3 marks a color background
        GalleryImage newBg = new GalleryImage(uri, 3);
        newBackgrounds.add(newBg);
        if (backgrounds != null) {
            for (GalleryImage gi : backgrounds) {
                if (newBackgrounds.size() < MAX_ASSET_COUNT) {
                    newBackgrounds.add(gi);
                } else {
                    // type 2 marks a custom image saved in the files dir
                    if (gi.type == 2) {
                        File file = getFilesDirFile(gi.uri.getLastPathSegment());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        settings.setBackgrounds(newBackgrounds);

        // buildBackgroundList puts stored entries first, so the new entry sits at index 0. The
        // selection, the gallery and the dialog opened below all rely on that index.
        backgroundAdapter.selectedPosition = 0;
        settings.setBackground(newBg);
        bindDetailText(backgroundDetailText, newBg);
        backgroundAdapter.setItems(buildBackgroundList());

        showBackgroundDeleteDialog(backgroundAdapter.getItem(0));
    }

    /**
     * Writes the bitmap to a new WebP file, puts it first in the background or overlay list chosen
     * by requestCode, selects it and opens its item dialog. handleLoadedBitmap calls this only
     * with the two pick codes.
     */
    private void saveAndApplyBitmap(Bitmap bitmap, int requestCode) {

        String fileFormat;
        List<GalleryImage> storedImages;
        switch (requestCode) {
            case REQUEST_PICK_BACKGROUND:
                fileFormat = CUSTOM_BG_FILE_FORMAT;
                storedImages = settings.getBackgrounds();
                break;
            case REQUEST_PICK_OVERLAY:
                fileFormat = CUSTOM_OVERLAY_FILE_FORMAT;
                storedImages = settings.getOverlays();
                break;
            default:
                fileFormat = null;
                storedImages = null;
        }
        // Naming by timestamp gives each save a distinct file, so a new image does not overwrite
        // one that is still in the list.
        String fileName = String.format(fileFormat, System.currentTimeMillis());
        File destFile = getFilesDirFile(fileName);
        // A failed write stores nothing; otherwise the uri is built from the file itself.
        if (saveBitmapToFile(destFile, bitmap) == null) {
            Toast.makeText(this, "Unable to load from picture", Toast.LENGTH_SHORT).show();
            return;
        }
        List<GalleryImage> newImages = new ArrayList<>();
        // The stored entry records type 2, the file uri and the bitmap's pixel size.
        GalleryImage newSelected = new GalleryImage(Uri.fromFile(destFile), 2, 0, false, bitmap.getWidth(), bitmap.getHeight());
        newImages.add(newSelected);
        // Trimming to MAX_ASSET_COUNT works as in addColorBackgroundAsset. With five stored
        // images, the new one plus the first three are kept, and the last two have their files
        // deleted if they are type 2.
        if (storedImages != null) {
            for (GalleryImage gi : storedImages) {
                if (newImages.size() < MAX_ASSET_COUNT) {
                    newImages.add(gi);
                } else {
                    if (gi.type == 2) {
                        File file = getFilesDirFile(gi.uri.getLastPathSegment());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        // The second switch stores the list and the selection. Each branch then opens the item
        // dialog on index 0, where the new image sits.
        switch (requestCode) {
            case REQUEST_PICK_BACKGROUND:
                settings.setBackgrounds(newImages);

                backgroundAdapter.selectedPosition = 0;
                settings.setBackground(newSelected);
                bindDetailText(backgroundDetailText, newSelected);
                backgroundAdapter.setItems(buildBackgroundList());

                showBackgroundDeleteDialog(backgroundAdapter.getItem(0));
                break;
            case REQUEST_PICK_OVERLAY:
                settings.setOverlays(newImages);

                overlayAdapter.selectedPosition = 0;
                settings.setOverlay(newSelected);
                bindDetailText(overlayDetailText, newSelected);
                overlayAdapter.setItems(buildOverlayList());

                showOverlayDeleteDialog(overlayAdapter.getItem(0));
                break;
        }
    }
    /**
     * Resolves a bare name in the app's private files dir. Stored custom images are found again by
     * the last path segment of their uri.
     */
    private File getFilesDirFile(String file) {
        return new File(getFilesDir(), file);
    }

    /**
     * Writes bitmap as WebP at quality 90. It returns the canonical path, or null if opening the
     * stream or compressing throws. Errors while preparing the file are only logged to
     * Crashlytics, and the write is still attempted.
     */
    private String saveBitmapToFile(File destFile, Bitmap bitmap) {
        String savedPath = "";
        try {
            savedPath = destFile.getCanonicalPath();
        } catch (Exception e) {
        }

        FileOutputStream out = null;
        try {

            try {
                // The parent dirs and the file are created, and the read and write bits set if
                // missing, before the stream is opened.
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
                if (!destFile.canRead() || !destFile.canWrite()) {
                    try {
                        destFile.setReadable(true);
                        destFile.setWritable(true);
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            out = new FileOutputStream(destFile);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // When the folder already holds files, the crash report includes their count as
            // context for the failure.
            if (bitmap != null) {
                int files = 0;
                try {
                    files = destFile.getParentFile().listFiles().length;
                } catch (Throwable throwable2) {
                    Crashlytics.logException(throwable2);
                }
                if (files > 0) {
                    Crashlytics.logException(new RuntimeException(files + "files in dir", throwable));
                } else {
                    Crashlytics.logException(throwable);
                }
            }
            return null;
        } finally {
            // The stream is flushed and closed even after a failed compress, and errors from
            // closing are ignored.
            if (out != null)
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
        }

        return savedPath;
    }


    /**
     * Builds the gallery list in a fixed order. Stored backgrounds come first, type 3 as color
     * items and the rest as image items, then the built-in images from WallpaperUtils, then five
     * fixed color configs. Because stored entries come first, the save paths can treat index 0 as
     * the newest image.
     */
    private List<Album> buildBackgroundList() {
        List<Album> backgrounds = new ArrayList<>();
        List<GalleryImage> bgFromSettings = settings.getBackgrounds();


        if (bgFromSettings != null) {
            for (GalleryImage a : bgFromSettings) {
                if (a.type == 3) {
                    backgrounds.add(new ColorBackgroundAlbum(a));
                } else {
                    backgrounds.add(new BackgroundAlbum(a));
                }
            }
        }


        for (GalleryImage a : WallpaperUtils.getBackgrounds()) {
            backgrounds.add(new BackgroundAlbum(a));
        }
        // These five presets are created anew on each call and always follow the built-in images.
        backgrounds.add(new ColorBackgroundAlbum(new WallpaperConfig(Color.BLACK, false, null, 0)));
        backgrounds.add(new ColorBackgroundAlbum(new WallpaperConfig(Color.BLACK, true, new int[]{Color.parseColor("#000080"), Color.parseColor("#740A1F"), Color.parseColor("#FF7300")}, 13)));
        backgrounds.add(new ColorBackgroundAlbum(new WallpaperConfig(Color.BLACK, true, new int[]{Color.BLACK, Color.parseColor("#001C9C"), Color.BLACK}, 10)));
        backgrounds.add(new ColorBackgroundAlbum(new WallpaperConfig(Color.BLACK, true, new int[]{Color.BLACK, Color.BLACK, Color.parseColor("#20B2AA"), Color.BLACK, Color.BLACK, Color.parseColor("#20B2AA")}, 14)));
        backgrounds.add(new ColorBackgroundAlbum(new WallpaperConfig(Color.BLACK, true, new int[]{Color.BLACK, Color.BLACK, Color.parseColor("#800080")}, 0)));

        return backgrounds;
    }

    /**
     * Puts stored overlays first, then one OverlayAlbum wrapping null, then the built-in overlays.
     * The null entry sits between the two groups, so its index moves with the number of stored
     * overlays.
     */
    private List<Album> buildOverlayList() {
        List<Album> overlays = new ArrayList<>();
        List<GalleryImage> overlayFromSettings = settings.getOverlays();
        if (overlayFromSettings != null) {
            for (GalleryImage a : overlayFromSettings) {
                overlays.add(new OverlayAlbum(a));
            }
        }
        overlays.add(new OverlayAlbum(null));
        for (GalleryImage a : WallpaperUtils.getOverlays()) {
            overlays.add(new OverlayAlbum(a));
        }
        return overlays;
    }

    /**
     * Finds the drawer and locks it closed, so a swipe cannot open it. The listener only forwards
     * to the default callbacks.
     */
    public void setupDrawer() {
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerPane = findViewById(R.id.drawerPane);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        DrawerLayout.SimpleDrawerListener drawerToggle = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        if (drawerLayout != null && drawerPane != null) {
            drawerLayout.closeDrawer(drawerPane);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for accepted results with these two codes. A null intent is then treated as a
        // camera capture by loadPictureFromIntent.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PICK_BACKGROUND || requestCode == REQUEST_PICK_OVERLAY)) {
            loadPictureFromIntent(data, requestCode);
        }
    }

    /**
     * When the drawer is open, back closes it first; otherwise normal back handling runs.
     * drawerLayout is assigned in setupDrawer during onCreate.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: uri limits the handlers to email apps. The subject
     * includes the version tag from WallpaperUtils.
     */
    private void sendFeedbackEmail() {
        final String[] emailIds = {"feedback@apps.example"};
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Stars LWP feedback " + WallpaperUtils.getVersionTag(this));
        AssetUris.startSafely(this, emailIntent);
    }

    /**
     * Dispatches clicks by view id for the set-wallpaper button, the menu entries and the store
     * links. Any exception, such as no app being able to handle an intent, is printed and the
     * click is dropped.
     */
    public void onClick(View view) {
        try {
            Intent i;
            switch (view.getId()) {
                case R.id.button_setwallpaper:
                    try {
                        // First asks the system to open the preview for this app's wallpaper
                        // service. If that start throws, it falls back to the general live
                        // wallpaper chooser.
                        i = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        i.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, StarsWallpaperService.class));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } catch (Exception e2) {
                        try {
                            i = new Intent();
                            i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.menu_emaildev:
                    sendFeedbackEmail();
                    break;
                case R.id.menu_rateapp:
                    Intent k = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.landerel.starswallpaper"));
                    startActivity(k);
                    break;
                case R.id.menu_shareapp:
                    i = new Intent(Intent.ACTION_SEND);
                    // The share includes a video from the assets. It is copied into the files dir
                    // on first use so FileProvider can serve it, and the receiving app is granted
                    // read permission.
                    i.setType("video/*");
                    i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_message) + "\n" + "https://play.google.com/store/apps/details?id=com.landerel.starswallpaper");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_subject));
                    File videofile = new File(getFilesDir(), "video_starslwp.mp4");
                    if (!videofile.exists()) {
                        IOUtils.copyStream(getAssets().open("video_starslwp.mp4"), new FileOutputStream(videofile));
                    }
                    i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.landerel.starswallpaper.provider", videofile));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Share"));
                    break;

                case R.id.moreapps_on_googleplay:
                    k = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Studio"));
                    startActivity(k);
                    break;
                case R.id.app_picsquarify:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.picsquarify")));
                    break;

                case R.id.app_paintastic:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.paintastic")));
                    break;
                case R.id.app_christmaslwp:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.xmaswallpaper")));
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: prefs and settings are created first because every init method reads
     * settings. The touch checkbox is bound inside initGestures before its grids read it, and
     * loadTarget is created at the end of onCreate, before onResume or any activity result can use
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefs_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new PreferenceSettings(prefs);
        ViewGroup bannerHolder = findViewById(R.id.banneradholder);
        adBanner = new AdBannerLoader();
        adBanner.load(this, bannerHolder);
        setupDrawer();
        initGlowColors();
        initStarTypes();
        initGestures();
        initStarSliders();
        initBackgroundPicker();
        initOverlaySection();
        // The settings and more-apps sections pass null keys, so they always open expanded. The
        // touch and dim sections remember their state under their keys and start collapsed by
        // default.
        setupCollapsibleSection(findViewById(R.id.menu_settings), findViewById(R.id.expanded_settings), findViewById(R.id.arrow_settings), null, true);
        setupCollapsibleSection(findViewById(R.id.menu_moreapps), findViewById(R.id.expanded_moreapps), findViewById(R.id.arrow_moreapps), null, true);
        setupCollapsibleSection(findViewById(R.id.menu_touch), findViewById(R.id.expanded_touch), findViewById(R.id.arrow_touch), "expanded.touch", false);
        setupCollapsibleSection(findViewById(R.id.menu_dim), findViewById(R.id.expanded_dim), findViewById(R.id.arrow_dim), "expanded.dim", false);
        loadTarget = new WallpaperLoadTarget();
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles images shared into the activity and the first-launch prompt. An image uri in the
     * intent is loaded as REQUEST_FROM_INTENT with autoSetWallpaper on, so once the image is saved
     * the wallpaper chooser opens.
     */
    @Override
    public void onResume() {
        super.onResume();

        Intent current = getIntent();
        if (current == null) {
            return;
        }
        Uri intentData = getUriFromIntent(current);
        if (intentData != null) {
            pendingLoadRequest = REQUEST_FROM_INTENT;
            autoSetWallpaper = true;
            Picasso.get().load(intentData).transform(screenFitTransform).into(loadTarget);
        }
        String action = current.getAction();
        boolean eventSet = current.getBooleanExtra("setwallpaper_launched", false);
        // On a plain launch with no image, the set-wallpaper button is clicked if the current
        // wallpaper is not from this package. The extra placed on the intent stops later resumes
        // from repeating the click.
        if (Intent.ACTION_MAIN.equals(action) && !eventSet && intentData == null) {
            boolean wpSet = false;
            WallpaperManager wm = WallpaperManager.getInstance(this);
            WallpaperInfo info = wm.getWallpaperInfo();
            // getWallpaperInfo returns null when a static wallpaper is set, so wpSet stays false
            // in that case.
            if (info != null) {
                String packageName = info.getPackageName();
                String currentPackage = getPackageName();
                if (currentPackage.equals(packageName)) {
                    wpSet = true;
                }
            }
            if (!wpSet) {
                current.putExtra("setwallpaper_launched", true);
                findViewById(R.id.button_setwallpaper).performClick();
            }
        }
        // Clears the data uri and the stream extra so a later resume does not reload the image.
        current.setData(null);
        current.removeExtra(Intent.EXTRA_STREAM);

    }

    /**
     * Opens the wallpaper chooser once after a shared image is saved, then clears the flag so
     * later saves do not repeat it.
     */
    public void setWallpaperIfRequested() {
        if (autoSetWallpaper) {
            findViewById(R.id.button_setwallpaper).performClick();
            autoSetWallpaper = false;
        }
    }

    /**
     * Walks the view tree, detaching the callbacks of background drawables and removing children.
     * AdapterView children are still walked but not removed, because AdapterView does not support
     * removeAllViews.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Picasso target for every image load. It routes each bitmap by request code either to saving
     * or to a choice dialog.
     */
    public final class WallpaperLoadTarget implements Target {
        /**
         * Picasso does not report which request finished, so the code comes from
         * pendingLoadRequest as it was set when the load began.
         */
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            handleLoadedBitmap(bitmap, pendingLoadRequest);

        }

        /**
         * Also called directly for "data" extra bitmaps, and again from the choice dialog with a
         * resolved code. An overlay must show transparency at a sampled pixel or it is rejected
         * with a toast. A shared image that samples as opaque goes straight to the backgrounds.
         */
        public void handleLoadedBitmap(final Bitmap bitmap, int requestCode) {

            if (bitmap == null) {
                return;
            }
            try {
                switch (requestCode) {
                    case REQUEST_PICK_BACKGROUND:
                        saveAndApplyBitmap(bitmap, requestCode);
                        setWallpaperIfRequested();
                        break;
                    case REQUEST_PICK_OVERLAY:
                        if (hasTransparentPixel(bitmap)) {
                            saveAndApplyBitmap(bitmap, requestCode);
                            setWallpaperIfRequested();
                        } else {
                            Toast.makeText(MyPreferencesActivity.this, "Invalid overlay image", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case REQUEST_FROM_INTENT:
                        // Opaque images become the background; transparent ones let the user choose
                        if (hasTransparentPixel(bitmap)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferencesActivity.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.layout_choose_bg_overlay, null);
                            builder.setView(dialogView);
                            builder.setTitle("Set Image as");
                            builder.setCancelable(false);
                            final RadioGroup group = dialogView.findViewById(R.id.radiogroup_bg_overlay);
                            builder.setPositiveButton("Set Wallpaper", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // If no radio button is checked, the button does nothing and
                                    // the image is not saved.
                                    switch (group.getCheckedRadioButtonId()) {
                                        case R.id.radio_bg:
                                            handleLoadedBitmap(bitmap, REQUEST_PICK_BACKGROUND);
                                            break;
                                        case R.id.radio_overlay:
                                            handleLoadedBitmap(bitmap, REQUEST_PICK_OVERLAY);
                                            break;
                                    }
                                }
                            });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    handleLoadedBitmap(bitmap, REQUEST_PICK_BACKGROUND);
                                }
                            });
                            builder.show();
                        } else {
                            handleLoadedBitmap(bitmap, REQUEST_PICK_BACKGROUND);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyPreferencesActivity.this, "Unable to load from picture", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failed load only shows a toast; pendingLoadRequest and autoSetWallpaper keep their
         * values.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Toast.makeText(MyPreferencesActivity.this, "Unable to load from picture", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Samples six pixels: the four corners, the center, and the point at one third of the width
     * and height. It returns true if any has an alpha below 100 on the 0 to 255 scale. Example:
     * for a 300x600 bitmap the last sample is (100, 200). Transparency anywhere else goes unseen.
     */
    private boolean hasTransparentPixel(Bitmap bitmap) {

        int p1 = bitmap.getPixel(0, 0);
        if (Color.alpha(p1) < 100) {
            return true;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int p = bitmap.getPixel(width - 1, height - 1);
        if (Color.alpha(p) < 100) {
            return true;
        }
        p = bitmap.getPixel(width / 2, height / 2);
        if (Color.alpha(p) < 100) {
            return true;
        }
        p = bitmap.getPixel(0, height - 1);
        if (Color.alpha(p) < 100) {
            return true;
        }
        p = bitmap.getPixel(width - 1, 0);
        if (Color.alpha(p) < 100) {
            return true;
        }
        p = bitmap.getPixel(width / 3, height / 3);
        if (Color.alpha(p) < 100) {
            return true;
        }
        return false;
    }
}

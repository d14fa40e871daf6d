/*
 * Drives the settings activity under Robolectric and checks what each control stores through
 * PreferenceSettings on the default shared preferences, which the activity and the wallpaper also
 * use. Each test stores its starting values first, then opens the screen with open(), which
 * replaces the activity and controller fields. Rows are fetched only after scrolling, so their
 * holders are bound. Where an image is loaded on Picasso's threads, waitFor sleeps in real time
 * while advancing the main looper until the stored list changes. Several tests also run an
 * EngineHost to show that a running wallpaper picks up the new settings in its fields or pixels.
 */
package com.landerel.starswallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.landerel.starswallpaper.views.MySeekbar;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GalleryImage;
import unnamed.ImageAlbum;
import unnamed.PreferenceSettings;
import unnamed.StarLayout;
import unnamed.WallpaperSettings;
import unnamed.WallpaperUtils;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesActivityTest {
    private WallpaperSettings settings;
    private ActivityController<MyPreferencesActivity> controller;
    private MyPreferencesActivity activity;

    /**
     * Settings go through the default shared preferences of the application that Robolectric
     * builds fresh for each test.
     */
    @Before
    public void setUp() {
        // FileProvider caches its roots for the JVM, and Robolectric gives each test new folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Registered here as well, so the activity can load images in tests that make no
        // EngineHost.
        Robolectric.setupContentProvider(PicassoProvider.class);
        settings = new PreferenceSettings(android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /**
     * The intent a home-screen tap delivers; it carries no shared image.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, then idle() runs the
     * work those steps posted. Each call replaces controller and activity, so later helpers act on
     * the newest screen.
     */
    private MyPreferencesActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MyPreferencesActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Picasso's loads land on the main thread until done() holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // About 10 s of real time at most. Sleeping lets Picasso's threads finish, and the 50 ms
        // looper step delivers their results. The final assert fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the collapsed touch and background sections. */
    private void expandAll() {
        // Each click toggles its section, so calling this twice on one screen collapses both
        // again.
        activity.findViewById(R.id.menu_touch).performClick();
        activity.findViewById(R.id.menu_dim).performClick();
        idle();
    }

    private View row(int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // A holder exists only once its row is bound, so the list is scrolled and laid out first;
        // an unbound position would give null below.
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The settings setters take numbers as decimal strings.
     */
    private static Set<String> strings(int... values) {
        Set<String> set = new HashSet<>();
        for (int value : values) {
            set.add(String.valueOf(value));
        }
        return set;
    }

    /**
     * Ten stars, the fewest the count slider offers, so opening the screen adds none at random:
     * one at (100, 100) and nine in a column at the right, clear of (100, 100) and (135, 240).
     */
    private void storeTenStars() {
        // The column runs from y 225 to 425 at x 250, 115 px right of the screen centre.
        List<int[]> positions = new ArrayList<>();
        positions.add(new int[]{100, 100});
        for (int i = 0; i < 9; i++) {
            positions.add(new int[]{250, 225 + 25 * i});
        }
        StarLayout layout = new StarLayout(positions);
        layout.setPortrait(true);
        settings.setStarLayout(layout);
        // Stored after the layout so that the count and the positions agree at ten.
        settings.setStarCount(10);
    }

    private Intent nextStarted() {
        // Pops the next started intent, or returns null when there is none. Tests call it right
        // after opening only to discard the chooser intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AlertDialog latestAlert() {
        // The cast fails if the newest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A solid 60x100 image of the given colour, always PNG-encoded whatever the file name says.
     */
    private static File image(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void seek(int seekbarId, int progress) {
        // MySeekbar holds the real SeekBar in its seekBar field.
        SeekBar bar = ((MySeekbar) activity.findViewById(seekbarId)).seekBar;
        bar.setProgress(progress);
        // setProgress reports the change as not coming from the user, so the listener is called
        // again with fromUser true, as a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void openingShowsStoredValuesAndOpensTheChooserOnce() {
        settings.setGlowColors(strings(Color.GREEN));
        settings.setStarTypes(strings(1));
        settings.setStarCount(20);
        settings.setBackground(WallpaperUtils.getBackgrounds()[2]);
        settings.setOverlay(WallpaperUtils.getOverlays()[0]);
        open(launcher());
        expandAll();

        // Green is second in the colour list, so only position 1 is ticked.
        assertEquals(Arrays.asList(1), activity.glowColorAdapter.selectedPositions);
        assertTrue(row(R.id.glowColorRecyclerView, 1).isActivated());
        assertFalse(row(R.id.glowColorRecyclerView, 0).isActivated());
        assertEquals(Arrays.asList(1), activity.starTypeAdapter.selectedPositions);
        // With no user backgrounds stored, bundled background 2 sits at adapter position 2.
        assertEquals(2, activity.backgroundAdapter.selectedPosition);
        assertTrue(row(R.id.backgroundAssetRecyclerView, 2).isActivated());
        // The user entries come first, then "no overlay", then the bundled ones.
        assertEquals(1, activity.overlayAdapter.selectedPosition);
        // Progress 1 stands for the 20 stars stored above; progress 0 is ten stars.
        assertEquals(1, ((MySeekbar) activity.findViewById(R.id.numberOfStarsSeek)).getProgress());
        // Touch was never stored, so this checks its default.
        assertTrue(((CheckBox) activity.findViewById(R.id.check_touch_enabled)).isChecked());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));

        // The live wallpaper isn't this app's, so the chooser opens, and only once.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", nextStarted().getAction());
        // A pause and resume must not launch the chooser again.
        controller.pause().resume();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void glowColorsStoreTheTickedSet() {
        // The engine is shown before the screen opens, so the checks below show that a running
        // engine picks up the change.
        EngineHost wallpaper = new EngineHost(270, 480, false).show().runFrames(1);
        open(launcher());
        // Defaults: blue and yellow. Tick red, untick blue.
        row(R.id.glowColorRecyclerView, 0).performClick();
        row(R.id.glowColorRecyclerView, 2).performClick();
        // Compared after sorting because the stored set has no order. The engine's field is read
        // without running a frame.
        assertArrayEquals(new int[]{Color.RED, Color.YELLOW}, sorted(settings.getGlowColors()));
        assertArrayEquals(new int[]{Color.RED, Color.YELLOW}, sorted(wallpaper.engine.glowColors));

        open(launcher());
        // When reopened from storage, red and yellow are rows 0 and 3.
        assertEquals(new HashSet<>(Arrays.asList(0, 3)), new HashSet<>(activity.glowColorAdapter.selectedPositions));
    }

    private static int[] sorted(int[] values) {
        int[] copy = values.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Test
    public void starTypesStoreTheTickedSet() {
        // Stars of 20 dp of type 2, the eight-pointed star, one of them at (100, 100).
        settings.setStarTypes(strings(2));
        storeTenStars();
        settings.setStarSize(20);
        settings.setStarJitter(0);
        // With jitter 0 every star is exactly 20 dp, so the pixel checks hit the same spots on
        // each frame.
        EngineHost wallpaper = new EngineHost(270, 480, false).show().runFrames(1);
        assertTrue(isWhite(wallpaper.frame.getPixel(104, 104)));
        open(launcher());
        // Row 0 ticks type 0, then row 2 unticks type 2, leaving only type 0.
        row(R.id.starTypesRecyclerView, 0).performClick();
        row(R.id.starTypesRecyclerView, 2).performClick();
        assertEquals(Arrays.asList(0), settings.getStarTypes());
        // Now a four-pointed sparkle, which leaves the diagonal point out.
        wallpaper.runFrames(1);
        // The centre (100, 100) is covered by both shapes; only the diagonal pixel tells them
        // apart.
        assertTrue(isWhite(wallpaper.frame.getPixel(100, 100)));
        assertFalse(isWhite(wallpaper.frame.getPixel(104, 104)));

        open(launcher());
        assertEquals(Arrays.asList(0), activity.starTypeAdapter.selectedPositions);
        assertFalse(row(R.id.starTypesRecyclerView, 2).isActivated());
    }

    /**
     * A pixel counts as white when each channel is above 230, which leaves room for blended edges.
     */
    private static boolean isWhite(int pixel) {
        return Color.red(pixel) > 230 && Color.green(pixel) > 230 && Color.blue(pixel) > 230;
    }

    @Test
    public void slidersStoreValuesThatTheWallpaperFollows() {
        EngineHost wallpaper = new EngineHost(270, 480, false).show().runFrames(1);
        open(launcher());
        // The expected values pair progress 1 with 20 stars and progress 4 with 50, ten per step.
        // The stored layout is resized to match at once.
        seek(R.id.numberOfStarsSeek, 1);
        assertEquals(20, settings.getStarCount());
        assertEquals(20, settings.getStarLayout().positions.size());
        seek(R.id.numberOfStarsSeek, 4);
        assertEquals(50, settings.getStarCount());
        assertEquals(50, settings.getStarLayout().positions.size());
        assertEquals("50", ((TextView) activity.findViewById(R.id.numberOfStarsSeek).findViewById(R.id.progress_value_text)).getText());

        // Size is progress plus one: 9 gives 10 dp.
        seek(R.id.sizeOfStarsSeek, 9);
        assertEquals(10, settings.getStarSize());
        assertEquals("10dp", ((TextView) activity.findViewById(R.id.sizeOfStarsSeek).findViewById(R.id.progress_value_text)).getText());
        // Jitter steps by five percent: 7 gives 35%.
        seek(R.id.jitterOfStarsSeek, 7);
        assertEquals(35, settings.getStarJitter());
        assertEquals("35%", ((TextView) activity.findViewById(R.id.jitterOfStarsSeek).findViewById(R.id.progress_value_text)).getText());

        // One frame runs before the engine's fields are compared.
        wallpaper.runFrames(1);
        assertEquals(50, wallpaper.engine.starCount);
        assertEquals(50, wallpaper.engine.starLayout.positions.size());
        assertEquals(10, wallpaper.engine.starSize);
        assertEquals(35, wallpaper.engine.starJitter);
    }

    /**
     * Unlike row(), this does not scroll, so it relies on the row already being laid out inside
     * that block's own list.
     */
    private CheckBox gesture(int blockId, int position) {
        RecyclerView recycler = activity.findViewById(blockId).findViewById(R.id.recyclerview_gestures);
        return (CheckBox) recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gestureListsEditTheirOwnModeAndFollowTheTouchBox() {
        open(launcher());
        expandAll();
        CheckBox touch = activity.findViewById(R.id.check_touch_enabled);
        // Touch starts checked, so this click turns it off and disables both gesture lists.
        touch.performClick();
        idle();
        assertFalse(settings.isTouchEnabled());
        assertFalse(gesture(R.id.gestures_live, 1).isEnabled());
        assertFalse(gesture(R.id.gestures_preview, 1).isEnabled());
        touch.performClick();
        idle();
        assertTrue(gesture(R.id.gestures_live, 1).isEnabled());
        assertTrue(gesture(R.id.gestures_preview, 2).isEnabled());

        // Both lists start as {0, 3}; ticking live row 1 changes only the live set.
        gesture(R.id.gestures_live, 1).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 3)), settings.getTouchGestures());
        assertEquals(new HashSet<>(Arrays.asList(0, 3)), settings.getPreviewTouchGestures());
        // Unticking preview row 0 leaves the live set as it was.
        gesture(R.id.gestures_preview, 0).performClick();
        assertEquals(new HashSet<>(Arrays.asList(3)), settings.getPreviewTouchGestures());
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 3)), settings.getTouchGestures());

        // Reset star formation: cancel keeps the positions, confirm gives new ones.
        settings.setStarLayout(settings.getStarLayout());
        // Layouts are compared with equals. Cancel must leave an equal layout, and confirm a
        // different one that still has one position per star.
        Object before = settings.getStarLayout();
        activity.findViewById(R.id.reset_formation).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, settings.getStarLayout());
        activity.findViewById(R.id.reset_formation).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotEquals(before, settings.getStarLayout());
        assertEquals(settings.getStarCount(), settings.getStarLayout().positions.size());
        assertEquals("Stars formation reset done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundsAreSelectedShownAndEdited() throws Exception {
        // The user entry sits ahead of the bundled images, at adapter position 0.
        File file = image(RuntimeEnvironment.getApplication().getFilesDir(), "custom_bg_5.webp", Color.RED);
        GalleryImage imported = new GalleryImage(Uri.fromFile(file), 2, 0, false, 60, 100);
        settings.setBackgrounds(new ArrayList<>(Arrays.asList(imported)));
        open(launcher());
        expandAll();

        // A tap on bg0 (after the one user entry) selects and stores it, and shows its credit.
        row(R.id.backgroundAssetRecyclerView, 1).performClick();
        assertEquals(WallpaperUtils.getBackgrounds()[0], settings.getBackground());
        TextView detail = activity.findViewById(R.id.bgDetailedText);
        assertTrue(detail.getText().toString().contains("Robin Hale"));
        // The credit carries exactly one link, and LinkMovementMethod makes it tappable.
        assertEquals(1, ((Spanned) detail.getText()).getSpans(0, detail.length(), URLSpan.class).length);
        assertTrue(detail.getMovementMethod() instanceof LinkMovementMethod);

        // A long press opens the expanded dialog with the resolution and the credit.
        row(R.id.backgroundAssetRecyclerView, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("810px x 1396px", ((TextView) dialog.findViewById(R.id.resolution_view)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.detailed_text_view)).getText().toString().contains("Robin Hale"));
        // Bundled images offer no choice of scale type.
        assertEquals(View.GONE, dialog.findViewById(R.id.scaletypeGroup).getVisibility());
        dialog.cancel();

        // The imported image's scale type: Cancel restores it, OK keeps it.
        row(R.id.backgroundAssetRecyclerView, 0).performLongClick();
        AlertDialog expanded = latestAlert();
        // Stretch is stored as scale type 2, as the checks after OK show; cancel puts back 0.
        expanded.findViewById(R.id.scaletype_stretch).performClick();
        expanded.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, ((ImageAlbum) activity.backgroundAdapter.getItem(0)).getImage().scaleType);
        row(R.id.backgroundAssetRecyclerView, 0).performLongClick();
        expanded = latestAlert();
        expanded.findViewById(R.id.scaletype_stretch).performClick();
        expanded.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, settings.getBackgrounds().get(0).scaleType);
        assertEquals(2, settings.getBackground().scaleType);
        // Confirming the dialog also selects the edited entry.
        assertEquals(0, activity.backgroundAdapter.selectedPosition);

        // Delete after a confirm: the entry and its file go, and the selection falls back.
        row(R.id.backgroundAssetRecyclerView, 0).performLongClick();
        // Delete opens a second alert, and its positive button confirms.
        latestAlert().findViewById(R.id.button_delete).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.getBackgrounds().isEmpty());
        assertFalse(file.exists());
        assertEquals(WallpaperUtils.getDefaultBackground(), settings.getBackground());
        // With the user entry gone every row moves up one, and the default background's row is 1.
        assertEquals(1, activity.backgroundAdapter.selectedPosition);
    }

    @Test
    public void deletingAfterTappingAnotherScaleTypeRemovesTheStoredEntry() throws Exception {
        File file = image(RuntimeEnvironment.getApplication().getFilesDir(), "custom_bg_5.webp", Color.RED);
        settings.setBackgrounds(new ArrayList<>(Arrays.asList(new GalleryImage(Uri.fromFile(file), 2, 0, false, 60, 100))));
        open(launcher());
        expandAll();
        int count = activity.backgroundAdapter.getItemCount();
        row(R.id.backgroundAssetRecyclerView, 0).performLongClick();
        // The tapped scale type is never confirmed, so the entry being edited differs from the
        // stored one. The delete must still remove the stored entry and its row.
        latestAlert().findViewById(R.id.scaletype_centerinside).performClick();
        latestAlert().findViewById(R.id.button_delete).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.getBackgrounds().isEmpty());
        assertEquals(count - 1, activity.backgroundAdapter.getItemCount());
    }

    @Test
    public void importedBackgroundIsScaledSavedListedFirstAndCapped() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        List<GalleryImage> old = new ArrayList<>();
        // Four stored backgrounds, with custom_bg_4 first as the newest.
        for (int i = 4; i >= 1; i--) {
            old.add(new GalleryImage(Uri.fromFile(image(files, "custom_bg_" + i + ".webp", Color.GRAY)), 2, 0, false, 60, 100));
        }
        settings.setBackgrounds(old);
        File picked = image(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png", Color.BLUE);
        open(launcher());
        // Discards the chooser intent that opening the screen starts.
        nextStarted();

        activity.findViewById(R.id.bgFromGallery).performClick();
        Intent request = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        // Returns the picked file's uri as if the chooser had answered.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The list stays at four: the new image goes first and the oldest is dropped.
        waitFor(() -> settings.getBackgrounds().size() == 4 && !settings.getBackgrounds().get(0).equals(old.get(0)));

        GalleryImage saved = settings.getBackgrounds().get(0);
        assertTrue(saved.uri.getLastPathSegment().matches("custom_bg_\\d+\\.webp"));
        File savedFile = new File(files, saved.uri.getLastPathSegment());
        assertTrue(savedFile.exists());
        // Scaled to cover the 320x470 screen: 60x100 becomes 320x533.
        assertEquals(320, saved.width);
        assertEquals(533, saved.height);
        assertEquals(saved, settings.getBackground());
        assertEquals(old.subList(0, 3), settings.getBackgrounds().subList(1, 4));
        // The dropped entry's file is deleted too.
        assertFalse(new File(files, "custom_bg_1.webp").exists());
        assertEquals(0, activity.backgroundAdapter.selectedPosition);
        // The expanded dialog opens on the new image.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.resolution_view));
        // A camera app may return extras without a uri: the photo is read from the file it was given
        activity.findViewById(R.id.bgFromGallery).performClick();
        request = nextStarted();
        // The click records where the camera is to write, and the test writes a green image there
        // itself.
        File photo = new File(activity.cameraFilePath);
        image(photo.getParentFile(), photo.getName(), Color.GREEN);
        // The result has no data uri, only an extra, so the import must read the recorded file.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("orientation", 0));
        waitFor(() -> !settings.getBackgrounds().get(0).equals(saved));
        // The previous import moves to second place.
        assertEquals(saved, settings.getBackgrounds().get(1));
    }

    @Test
    public void overlaysAcceptOnlyImagesWithTransparency() throws Exception {
        open(launcher());
        expandAll();
        nextStarted();
        // With no user overlays, row 0 is "no overlay" and row 1 is the first bundled overlay.
        row(R.id.overlayAssetRecyclerView, 1).performClick();
        assertEquals(WallpaperUtils.getOverlays()[0], settings.getOverlay());
        row(R.id.overlayAssetRecyclerView, 0).performClick();
        assertNull(settings.getOverlay());
        assertEquals("No image", ((TextView) activity.findViewById(R.id.overlayDetailedText)).getText().toString());

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        activity.findViewById(R.id.overlayFromGallery).performClick();
        // A fully opaque image is refused with a toast, and nothing is stored.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(cache, "opaque.png", Color.BLUE))));
        waitFor(() -> "Invalid overlay image".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.getOverlays().isEmpty());

        activity.findViewById(R.id.overlayFromGallery).performClick();
        // A fully transparent image is stored, selected and named with the overlay prefix.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(cache, "clear.png", Color.TRANSPARENT))));
        waitFor(() -> settings.getOverlays().size() == 1);
        assertEquals(settings.getOverlays().get(0), settings.getOverlay());
        assertTrue(settings.getOverlays().get(0).uri.getLastPathSegment().startsWith("custom_overlay_"));
    }

    @Test
    public void sharedImagesBecomeBackgroundOrOverlayThenTheChooserOpens() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image(cache, "opaque.png", Color.BLUE)));
        // An opaque shared image becomes a background without a question, and then the chooser
        // opens.
        open(share);
        waitFor(() -> !settings.getBackgrounds().isEmpty());
        assertEquals(settings.getBackgrounds().get(0), settings.getBackground());
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", nextStarted().getAction());

        share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image(cache, "clear.png", Color.TRANSPARENT)));
        open(share);
        // For an image with transparency the app asks where it goes. The wait checks for that
        // dialog in particular, since another dialog may be the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_overlay) != null);
        AlertDialog choice = latestAlert();
        ((android.widget.RadioButton) choice.findViewById(R.id.radio_overlay)).setChecked(true);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, settings.getOverlays().size());
        assertEquals(settings.getOverlays().get(0), settings.getOverlay());
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", nextStarted().getAction());
    }

    @Test
    public void aSharedImageIsImportedOnceWhateverTheLaterResumes() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(image(RuntimeEnvironment.getApplication().getCacheDir(), "opaque.png", Color.BLUE)));
        open(share);
        waitFor(() -> !settings.getBackgrounds().isEmpty());
        nextStarted();
        // Two pause and resume rounds, each followed by about half a second of real time and 2.5 s
        // of looper time, give any repeated import room to land.
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            for (int j = 0; j < 50; j++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // Still one entry, and no second chooser launch.
        assertEquals(1, settings.getBackgrounds().size());
        assertNull(nextStarted());
    }

    @Test
    public void setWallpaperNamesThisServiceAndFallsBackToTheChooser() {
        open(launcher());
        nextStarted();
        activity.findViewById(R.id.button_setwallpaper).performClick();
        Intent change = nextStarted();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", change.getAction());
        // The intent carries this app's service as the live wallpaper component to show.
        assertEquals(new ComponentName(activity, StarsWallpaperService.class),
                change.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // Where no activity takes that intent, the generic chooser opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chooser, info);
        activity.findViewById(R.id.button_setwallpaper).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void menuSendsFeedbackRatesSharesAndLinksApps() throws Exception {
        open(launcher());
        nextStarted();
        activity.findViewById(R.id.menu_emaildev).performClick();
        Intent mail = nextStarted();
        // Feedback goes to a mailto: address, with the app's version tag at the end of the
        // subject.
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(WallpaperUtils.getVersionTag(activity)));

        activity.findViewById(R.id.menu_rateapp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.landerel.starswallpaper", nextStarted().getDataString());

        activity.findViewById(R.id.menu_shareapp).performClick();
        // The share intent is wrapped in a chooser, and the real one is its EXTRA_INTENT.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri video = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared through the FileProvider as a content uri, with read permission
        // granted.
        assertEquals("content://com.landerel.starswallpaper.provider/files/video_starslwp.mp4", video.toString());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = new File(activity.getFilesDir(), "video_starslwp.mp4");
        // The copy under the files folder holds the asset's bytes.
        assertTrue(copy.length() > 0);
        // It is copied out of assets once only.
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(1);
        }
        activity.findViewById(R.id.menu_shareapp).performClick();
        nextStarted();
        // Still one byte: an existing copy is reused, not written again.
        assertEquals(1, copy.length());

        int[] links = {R.id.moreapps_on_googleplay, R.id.app_picsquarify, R.id.app_paintastic, R.id.app_christmaslwp};
        // Each app link opens a store page with ACTION_VIEW.
        for (int link : links) {
            activity.findViewById(link).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("https://play.google.com/store/"));
        }
    }

    @Test
    public void sectionsCollapseAndTouchAndDimRememberTheirState() {
        open(launcher());
        // The settings section starts open and toggles on each click.
        View settingsContent = activity.findViewById(R.id.expanded_settings);
        assertEquals(View.VISIBLE, settingsContent.getVisibility());
        activity.findViewById(R.id.menu_settings).performClick();
        assertEquals(View.GONE, settingsContent.getVisibility());
        activity.findViewById(R.id.menu_settings).performClick();
        assertEquals(View.VISIBLE, settingsContent.getVisibility());

        // Touch and dim start closed.
        assertEquals(View.GONE, activity.findViewById(R.id.expanded_touch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expanded_dim).getVisibility());
        activity.findViewById(R.id.menu_touch).performClick();
        activity.findViewById(R.id.menu_settings).performClick();
        // Reopening restores touch open and dim closed as stored, while settings shows open again
        // although it was closed.
        open(launcher());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expanded_touch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expanded_dim).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expanded_settings).getVisibility());
    }

    @Test
    public void backClosesAnOpenDrawerThenLeaves() {
        open(launcher());
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing animates: up to 100 steps of 16 ms, each settling the drawer through
        // computeScroll, until it reports closed.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourBackgroundFromThePickerGoesFirstAndIsSelected() {
        // The ten fixed stars keep the centre (135, 240) of the 270x480 surface free, so that
        // pixel shows only the background.
        storeTenStars();
        EngineHost wallpaper = new EngineHost(270, 480, false).show().runFrames(1);
        open(launcher());
        expandAll();
        activity.findViewById(R.id.bgFromColors).performClick();
        idle();
        AlertDialog picker = latestAlert();
        // The hex entry opens its own alert on top of the picker, and it is confirmed before the
        // picker.
        picker.findViewById(R.id.hexInput).performClick();
        idle();
        AlertDialog hex = latestAlert();
        ((TextView) hex.findViewById(R.id.hexText)).setText("FF8800");
        hex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        GalleryImage made = settings.getBackgrounds().get(0);
        // Colour backgrounds are stored as type 3, with the colour read back from the entry's uri:
        // "FF8800" comes back with full alpha as 0xFFFF8800.
        assertEquals(3, made.type);
        assertEquals(0xFFFF8800, WallpaperUtils.parseWallpaperConfig(made.uri).backgroundColor);
        assertEquals(made, settings.getBackground());
        assertEquals(0, activity.backgroundAdapter.selectedPosition);
        assertTrue(row(R.id.backgroundAssetRecyclerView, 0).isActivated());
        wallpaper.runFrames(1);
        // After a frame, the wallpaper paints that colour.
        assertEquals(0xFFFF8800, wallpaper.frame.getPixel(135, 240));
    }
}

/*
 * Supplies the palette loader's layout ids, storage key and image-pick intent. withIntentListener
 * stores the listener that start later hands to BaseActivity.startForResult, so it must be set
 * before start for the result to reach anyone. The pick intent also carries the camera file's path
 * and folder as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.landerel.colors.customviews.LoadColorPaletteView;

import java.io.File;
import java.io.IOException;

/**
 * The palette loader of the settings screen. context must be a BaseActivity, which hands the
 * picked image back.
 */
public class ColorPaletteSource implements ColorSource {
    private static final String CAMERA_FOLDER = "CameraColors";

    private final Context context;
    private LoadColorPaletteView.IntentListener intentListener;

    public ColorPaletteSource(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_palette;
    }

    @Override
    public int getListId() {
        return R.id.loadPaletteList;
    }

    @Override
    public int getPickButtonId() {
        return R.id.pickImageButton;
    }

    @Override
    public String getPaletteKey() {
        // ColorExtractor stores saved palettes under this key.
        return "colorPalettes";
    }

    @Override
    public Intent getPickIntent() {
        try {
            // Each call asks for a new camera file, before the user has chosen between camera and
            // gallery.
            File cameraFile = FileUtils.createCameraFile(context, CAMERA_FOLDER);
            Intent intent = WallpaperUtils.createImagePickerIntent(context, cameraFile);
            intent.putExtra("cameraFileName", cameraFile.getAbsolutePath());
            intent.putExtra("cameraFolder", CAMERA_FOLDER);
            return intent;
        } catch (IOException e) {
            Crashlytics.logException(e);
            // When the file cannot be created the caller gets null, not an intent.
            return null;
        }
    }

    @Override
    public String getFileProviderAuthority() {
        return "com.landerel.starswallpaper.provider";
    }

    @Override
    public ColorSource withIntentListener(LoadColorPaletteView.IntentListener listener) {
        this.intentListener = listener;
        return this;
    }

    /**
     * Throws ClassCastException unless context is a BaseActivity.
     */
    @Override
    public void start(Intent intent) {
        ((BaseActivity) context).startForResult(intent, intentListener);
    }
}

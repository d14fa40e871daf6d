/*
 * Shows a colour background in a row by handing its parsed link to a BackgroundPaintView; rows of
 * any other view type are left untouched.
 */
package unnamed;

import android.view.View;

import com.landerel.starswallpaper.views.BackgroundPaintView;

/**
 * A colour background entry. Its image is the colour link: type 1 for a bundled preset, 3 for
 * one the user made.
 */
public class ColorBackgroundAlbum extends ImageAlbum {
    public ColorBackgroundAlbum(GalleryImage image) {
        super(image);
    }

    public ColorBackgroundAlbum(WallpaperConfig config) {
        // A config passed here is always tagged type 1.
        super(new GalleryImage(config.getUri(), 1));
    }

    @Override
    public void apply(View view) {
        if (view instanceof BackgroundPaintView) {
            BackgroundPaintView paintView = (BackgroundPaintView) view;
            // Clears any earlier image, so the painted colour shows instead.
            paintView.setImageDrawable(null);
            paintView.setBackgroundProperties(WallpaperUtils.parseWallpaperConfig(getImage().uri));
            paintView.invalidate();
        }
    }
}

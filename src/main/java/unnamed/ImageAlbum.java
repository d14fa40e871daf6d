/*
 * An abstract Album whose value is its GalleryImage's id. Its apply loads that image with Picasso
 * into an ImageView, using the scale type the image's scaleType gives.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.landerel.starswallpaper.views.BackgroundPaintView;
import com.squareup.picasso.Picasso;

/**
 * An entry that shows a background or overlay image; its id is the image's id.
 */
public abstract class ImageAlbum extends Album {
    private final GalleryImage image;

    public ImageAlbum(GalleryImage image) {
        this.image = image;
        // With no image, value is 0.
        this.value = image != null ? image.id : 0;
    }

    public GalleryImage getImage() {
        return image;
    }

    /**
     * Loads the image into an ImageView, fitted the way the wallpaper places it; a null image
     * leaves the view empty.
     */
    @Override
    public void apply(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        if (view instanceof BackgroundPaintView) {
            // A recycled row may still hold a colour background's paint.
            ((BackgroundPaintView) view).setBackgroundProperties(null);
        }
        // Cancels any load still pending for this view, so a recycled row does not later receive
        // the previous row's image.
        Picasso.get().cancelRequest(imageView);
        if (image == null) {
            imageView.setImageDrawable(null);
            return;
        }
        // 0 crops to fill, 1 fits inside keeping proportions, and any other value, 2 or above,
        // stretches to the view.
        switch (image.scaleType) {
            case 0:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 1:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Picasso.get().load(image.uri).into(imageView);
    }
}

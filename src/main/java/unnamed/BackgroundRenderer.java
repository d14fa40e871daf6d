/*
 * Every draw records the image and first clears the whole bitmap with clearColor. Colour links
 * (type 1 or 3) are parsed into a WallpaperConfig and painted at once as a gradient or a flat
 * colour. Any other image is loaded by Picasso into a Target whose callback clears and paints
 * again, fitting the image with computeImageMatrix. The pending field ties each callback to the
 * draw that created it, and setBitmap swaps the output without redrawing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Paints a background into a bitmap. Colour links paint at once; images load through Picasso and
 * paint when they land, since the wallpaper draws on the main thread.
 */
public class BackgroundRenderer {
    /** The image last drawn. */
    public GalleryImage image;
    protected Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Held here because Picasso keeps only a weak reference to its target. */
    private Target pending;

    public BackgroundRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The colour under the image: black for a background. */
    protected int clearColor() {
        return Color.BLACK;
    }

    public void draw(final GalleryImage image) {
        this.image = image;
        // Dropped first, so a load still in flight from an earlier draw no longer matches pending.
        pending = null;
        Canvas canvas = new Canvas(bitmap);
        // SRC mode replaces every pixel, alpha included, instead of blending over the old picture.
        canvas.drawColor(clearColor(), PorterDuff.Mode.SRC);
        if (image == null) {
            return;
        }
        // Types 1 and 3 are colour links; every other type is treated as a loadable image uri.
        if (image.type == 1 || image.type == 3) {
            drawColors(canvas, WallpaperUtils.parseWallpaperConfig(image.uri));
            return;
        }
        pending = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap loaded, Picasso.LoadedFrom from) {
                // A load that lands after another image was drawn is dropped.
                if (pending == this) {
                    Canvas target = new Canvas(bitmap);
                    // Reads the bitmap field when the load lands, so a bitmap swapped in by
                    // setBitmap in the meantime receives the image.
                    target.drawColor(clearColor(), PorterDuff.Mode.SRC);
                    target.drawBitmap(loaded, WallpaperUtils.computeImageMatrix(loaded.getWidth(),
                            loaded.getHeight(), bitmap.getWidth(), bitmap.getHeight(),
                            image.scaleType, image.enableRotation), paint);
                    // Dropping the reference lets the finished Target be collected.
                    pending = null;
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // On failure the bitmap keeps the clear colour and pending stays set.
                e.printStackTrace();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // pending is assigned before into(), because a memory-cached image can reach
        // onBitmapLoaded during the call, and the check there compares against pending.
        Picasso.get().load(image.uri).into(pending);
    }

    private void drawColors(Canvas canvas, WallpaperConfig config) {
        if (config == null) {
            return;
        }
        if (config.useGradient && config.gradientColors != null && config.gradientColors.length > 1) {
            ColorUtils.drawGradient(canvas, config.gradientType, config.gradientColors, config.gradientX,
                    config.gradientY, config.gradientRadius, 0, 0, canvas.getWidth(), canvas.getHeight(),
                    true, false);
        } else {
            canvas.drawColor(config.backgroundColor);
        }
    }
}

/*
 * Describes one image the wallpaper can draw: its uri, kind, fitting and size. Its id is the hash
 * of the uri's text and serves as hashCode, while equals also compares type, scale and rotation.
 * Equal images thus always share a hash, but one uri drawn two ways gives two unequal images with
 * the same id. Labels come from WallpaperUtils.
 */
package unnamed;

import android.net.Uri;
import android.text.Spanned;

/**
 * A background or an overlay. type: 0 bundled asset, 1 bundled colour gradient, 2 image imported
 * into the files dir, 3 colour gradient the user made; colour types carry a WallpaperConfig link
 * as their uri. scaleType: 0 crop, 1 fit inside, 2 stretch.
 */
public class GalleryImage implements Labeled {
    public Uri uri;
    public int type;
    public int scaleType;
    public boolean enableRotation;
    public int width;
    public int height;
    /** Derived from the uri, so the same image gets the same id wherever it is built. */
    public int id;

    public GalleryImage(Uri uri, int type) {
        this(uri, type, 0, false, 0, 0);
    }

    public GalleryImage(Uri uri, int type, int scaleType, boolean enableRotation, int width, int height) {
        this.uri = uri;
        this.type = type;
        this.scaleType = scaleType;
        this.enableRotation = enableRotation;
        this.width = width;
        this.height = height;
        // uri must not be null, since its text is hashed into id; the short constructor leaves
        // width and height at 0.
        this.id = uri.toString().hashCode();
    }

    @Override
    public CharSequence getLabel() {
        return WallpaperUtils.getDescription(this);
    }

    public Spanned getDetailedText() {
        return WallpaperUtils.getDescription(this);
    }

    /**
     * Takes every value of other.
     */
    public void mergeFrom(GalleryImage other) {
        uri = other.uri;
        type = other.type;
        scaleType = other.scaleType;
        enableRotation = other.enableRotation;
        width = other.width;
        height = other.height;
        // id is copied rather than recomputed, so it still matches the copied uri.
        id = other.id;
    }

    /**
     * Equal when the same image is drawn the same way.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryImage)) {
            return false;
        }
        GalleryImage other = (GalleryImage) obj;
        // width, height and id are left out, so images differing only in size are equal.
        return type == other.type && scaleType == other.scaleType
                && enableRotation == other.enableRotation && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return id;
    }
}

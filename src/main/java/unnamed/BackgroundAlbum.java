/*
 * An ImageAlbum that adds nothing of its own; it only passes its image up.
 */
package unnamed;

/**
 * A background image entry.
 */
public class BackgroundAlbum extends ImageAlbum {
    public BackgroundAlbum(GalleryImage image) {
        super(image);
    }
}

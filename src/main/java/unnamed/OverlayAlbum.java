package unnamed;

/**
 * An overlay image entry; a null image is "no overlay".
 */
public class OverlayAlbum extends ImageAlbum {
    /**
     * Wraps an overlay image in the ImageAlbum form, adding no behaviour.
     */
    public OverlayAlbum(GalleryImage image) {
        super(image);
    }
}

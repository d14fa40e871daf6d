/*
 * Plain data object whose frame StarRenderer reads and advances on every draw.
 */
package unnamed;

/**
 * One star of the wallpaper: its place, its size and its type's shape. frame is its place in the
 * twinkle cycle, so stars created with different frames twinkle out of step.
 */
public class Star {
    /** Frames in one twinkle cycle. */
    static final int CYCLE = 80;

    public int x;
    public int y;
    public int radius;
    int frame;
    int type;
    /** Picks the star's glow colour; fixed at creation. */
    final int glow;

    public Star(int x, int y, int radius, int frame) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.frame = frame;
        // The glow index is the starting frame, so stars that begin on the same frame also share a
        // glow colour.
        this.glow = frame;
    }

    /**
     * Sets the star's type (0, 1 or 2), which selects its shape.
     */
    public void setType(int type) {
        this.type = type;
    }
}

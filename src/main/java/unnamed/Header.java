package unnamed;

/**
 * One entry of a stream's header block.
 */
public final class Header {
}

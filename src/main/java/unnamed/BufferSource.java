/*
 * Adds skipping to Source; Buffer does it by dropping bytes from its head.
 */
package unnamed;

import java.io.IOException;

/**
 * A source whose bytes can be discarded without reading them.
 */
public interface BufferSource extends Source {
    void skip(long byteCount) throws IOException;
}

/*
 * Byte output interface, the counterpart of Source, working on Buffer.
 */
package unnamed;

import java.io.IOException;

/**
 * Receives bytes: write moves byteCount bytes out of source.
 */
public interface Sink {
    void write(Buffer source, long byteCount) throws IOException;
}

/*
 * Byte input interface that fills a Buffer, paired with Sink for output.
 */
package unnamed;

import java.io.IOException;

/**
 * Supplies bytes: read moves up to byteCount bytes into sink and returns how many, or -1 when
 * exhausted.
 */
public interface Source {
    long read(Buffer sink, long byteCount) throws IOException;
}

/*
 * Wraps a Source whose base read passes the call on and returns the delegate's count. An override
 * should call super and use that returned count, not byteCount.
 */
package unnamed;

import java.io.IOException;

/**
 * A source that hands every read to another source; subclasses look at the bytes on the way.
 */
public abstract class ForwardingSource implements Source {
    private final Source delegate;

    public ForwardingSource(Source delegate) {
        this.delegate = delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return delegate.read(sink, byteCount);
    }
}

/*
 * Wraps a Sink whose base write passes source and byteCount on unchanged. A subclass overrides
 * write, looks at the bytes and calls super to keep them flowing.
 */
package unnamed;

import java.io.IOException;

/**
 * A sink that hands every write to another sink; subclasses look at the bytes on the way.
 */
public abstract class ForwardingSink implements Sink {
    private final Sink delegate;

    public ForwardingSink(Sink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }
}

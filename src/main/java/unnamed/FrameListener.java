/*
 * Declares per-stream callbacks for header blocks, completed headers, stream resets and data
 * payloads, each identified by stream id. NO_OP accepts every callback and discards data payloads
 * without reading them.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface FrameListener {

    // Accepts everything and skips incoming data
    public FrameListener NO_OP = new FrameListener() {
        @Override
        public boolean onData(int streamId, BufferSource source, int length,
                              boolean inFinished) throws IOException {
            // Discards the frame's length bytes from the source instead of reading them, then
            // reports acceptance.
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> headerBlock) {
            return true;
        }

        @Override
        public boolean onHeadersFinished(int streamId, List<Header> headerBlock, boolean inFinished) {
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {
        }
    };

    boolean onHeaders(int streamId, List<Header> headerBlock);

    boolean onHeadersFinished(int streamId, List<Header> headerBlock, boolean inFinished);

    void onRstStream(int streamId, ErrorCode errorCode);

    boolean onData(int streamId, BufferSource source, int length, boolean inFinished)
            throws IOException;
}

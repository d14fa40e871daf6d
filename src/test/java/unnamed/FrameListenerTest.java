/*
 * Checks that FrameListener.NO_OP consumes exactly the payload length it is given from the Buffer,
 * returns true and leaves the following bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameListenerTest {
    @Test
    public void noOpSkipsExactlyThePayload() throws Exception {
        Buffer source = new Buffer().write(new byte[]{1, 2, 3, 4, 5, 6});
        // A length of 4 out of six bytes leaves 5 and 6 unread.
        assertTrue(FrameListener.NO_OP.onData(1, source, 4, false));
        assertArrayEquals(new byte[]{5, 6}, source.readByteArray());
    }
}

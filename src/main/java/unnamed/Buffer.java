/*
 * Bytes live in a circular list of fixed-size segments. Writes fill the tail and link a new
 * segment when it is full; reads take from the head and unlink it once drained. So size always
 * equals the sum of limit minus pos over all segments, and moving bytes between buffers copies
 * them segment by segment.
 */
package unnamed;

import java.io.EOFException;

/**
 * Bytes held in a list of segments. A buffer is a source and a sink: reading moves bytes from its
 * front into another buffer, and writing appends bytes taken from the front of another buffer.
 */
public final class Buffer implements BufferSource, Sink {
    /**
     * Null exactly when the buffer holds no bytes; consume and writableSegment keep this true.
     */
    public BufferSegment head;
    public long size;

    /**
     * Appends the bytes of data.
     */
    public Buffer write(byte[] data) {
        int offset = 0;
        while (offset < data.length) {
            BufferSegment tail = writableSegment();
            // Example: with tail.limit at 8000 and 500 bytes left, 192 go here and the next pass
            // links a new segment for the other 308.
            int count = Math.min(data.length - offset, BufferSegment.SIZE - tail.limit);
            System.arraycopy(data, offset, tail.data, tail.limit, count);
            tail.limit += count;
            offset += count;
            size += count;
        }
        return this;
    }

    /**
     * Removes and returns every byte of this buffer.
     */
    public byte[] readByteArray() {
        // size must fit in an int for the result array.
        byte[] result = new byte[(int) size];
        int offset = 0;
        while (size > 0) {
            // Copies one whole segment per pass; consume then unlinks it, so head moves on.
            int count = head.limit - head.pos;
            System.arraycopy(head.data, head.pos, result, offset, count);
            offset += count;
            consume(count);
        }
        return result;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (size == 0) {
            // Returns -1 when empty, even for byteCount 0; a non-empty buffer asked for 0 bytes
            // returns 0.
            return -1L;
        }
        long count = Math.min(byteCount, size);
        sink.write(this, count);
        return count;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        // The loop reads source.head without a null check, so source must hold at least byteCount
        // bytes.
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        long remaining = byteCount;
        while (remaining > 0) {
            BufferSegment from = source.head;
            BufferSegment tail = writableSegment();
            // Each pass copies the least of what is still wanted, what the source head holds and
            // the room left in the tail; e.g. 10000 wanted, 8192 in the head and 8092 free copies
            // 8092.
            int count = (int) Math.min(remaining,
                    Math.min(from.limit - from.pos, BufferSegment.SIZE - tail.limit));
            System.arraycopy(from.data, from.pos, tail.data, tail.limit, count);
            tail.limit += count;
            size += count;
            // consume lowers source.size and may unlink its head, so the next pass reads the new
            // head.
            source.consume(count);
            remaining -= count;
        }
    }

    @Override
    public void skip(long byteCount) throws EOFException {
        // Skipping past the end drops every byte and then throws EOFException, leaving the buffer
        // empty.
        while (byteCount > 0) {
            if (head == null) {
                throw new EOFException();
            }
            int count = (int) Math.min(byteCount, head.limit - head.pos);
            consume(count);
            byteCount -= count;
        }
    }

    /**
     * Drops count bytes from the head segment, unlinking it once it is empty.
     */
    private void consume(int count) {
        head.pos += count;
        size -= count;
        // A drained head is unlinked at once, so readByteArray and skip never meet an empty head.
        if (head.pos == head.limit) {
            BufferSegment empty = head;
            // A segment linked to itself is the only one, so the buffer becomes empty.
            if (empty.next == empty) {
                head = null;
            } else {
                head = empty.next;
                empty.prev.next = empty.next;
                empty.next.prev = empty.prev;
            }
        }
    }

    /**
     * Returns the tail segment when it has room, otherwise links a new empty one at the end.
     */
    private BufferSegment writableSegment() {
        // head.prev is the tail of the circular list; a new segment is linked only when the list
        // is empty or the tail is full.
        if (head != null && head.prev.limit < BufferSegment.SIZE) {
            return head.prev;
        }
        BufferSegment segment = new BufferSegment();
        if (head == null) {
            segment.next = segment;
            segment.prev = segment;
            head = segment;
        } else {
            BufferSegment tail = head.prev;
            segment.prev = tail;
            segment.next = head;
            tail.next = segment;
            head.prev = segment;
        }
        return segment;
    }
}

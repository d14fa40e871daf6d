/*
 * A plain holder with no logic: Buffer owns every field and moves pos and limit, keeping 0 <= pos
 * <= limit <= SIZE.
 */
package unnamed;

/**
 * One byte array of a Buffer. The readable bytes are data[pos, limit); segments form a circular
 * doubly linked list, so the head's prev is the tail.
 */
public final class BufferSegment {
    static final int SIZE = 8192;

    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public BufferSegment next;
    public BufferSegment prev;
}

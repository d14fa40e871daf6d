/*
 * Copies the array on the way in and on the way out, so no caller can change the bytes held.
 */
package unnamed;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {
    private final byte[] data;

    private ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString of(byte... data) {
        return new ByteString(data.clone());
    }

    public byte[] toByteArray() {
        return data.clone();
    }
}

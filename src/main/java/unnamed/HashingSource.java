/*
 * Wraps a Source and feeds the bytes each read moves into a Buffer to either a MessageDigest or a
 * Mac, so hash() returns the digest of everything read so far. The factory methods pick the
 * algorithm, and exactly one of mac and messageDigest is set; read and hash check which one.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HashingSource extends ForwardingSource {

    private final Mac mac;
    private final MessageDigest messageDigest;

    public static HashingSource hmacSha256(Source source, ByteString key) {
        return new HashingSource(source, key, "HmacSHA256");
    }

    public static HashingSource md5(Source source) {
        return new HashingSource(source, "MD5");
    }

    public static HashingSource sha1(Source source) {
        return new HashingSource(source, "SHA-1");
    }

    public static HashingSource sha256(Source source) {
        return new HashingSource(source, "SHA-256");
    }

    public static HashingSource hmacSha1(Source source, ByteString key) {
        return new HashingSource(source, key, "HmacSHA1");
    }

    private HashingSource(Source source, ByteString key, String algorithm) {
        super(source);
        try {
            this.mac = Mac.getInstance(algorithm);
            this.mac.init(new SecretKeySpec(key.toByteArray(), algorithm));
            this.messageDigest = null;
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm surfaces as an unchecked AssertionError instead of a checked
            // exception.
            throw new AssertionError();
        } catch (InvalidKeyException e) {
            // A key the Mac rejects becomes an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    private HashingSource(Source source, String algorithm) {
        super(source);
        try {
            this.messageDigest = MessageDigest.getInstance(algorithm);
            this.mac = null;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError();
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long result = super.read(sink, byteCount);
        if (result != -1L) {
            // start is the buffer index of the first new byte. The walk steps through prev from
            // head and subtracts each segment's length until offset is at or before start. E.g.
            // with 10 bytes buffered and 5 read, size is 15 and start is 10; a last segment
            // holding 7 bytes gives offset 8, so hashing begins at pos + 2.
            long offset = sink.size;
            long start = offset - result;
            BufferSegment segment = sink.head;
            // Walk back to the segment holding the first newly read byte.
            while (offset > start) {
                segment = segment.prev;
                offset -= segment.limit - segment.pos;
            }
            // Feed the newly read bytes of each segment to the hash.
            while (offset < sink.size) {
                int pos = (int) (segment.pos + start - offset);
                if (this.messageDigest != null) {
                    this.messageDigest.update(segment.data, pos, segment.limit - pos);
                } else {
                    this.mac.update(segment.data, pos, segment.limit - pos);
                }
                // Later segments are hashed from their pos, because offset now equals start.
                start = segment.limit - segment.pos + offset;
                segment = segment.next;
                offset = start;
            }
        }
        return result;
    }

    /**
     * digest() and doFinal() both reset their engine, so a second call starts from empty input.
     */
    public ByteString hash() {
        return ByteString.of(this.messageDigest != null ? this.messageDigest.digest() : this.mac.doFinal());
    }
}

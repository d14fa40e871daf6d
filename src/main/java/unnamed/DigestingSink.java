package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A sink that uses a message digest or HMAC to authenticate all bytes that flow through it.
 *
 * <p>This class does not perform any synchronization. If multiple threads access a single instance
 * concurrently, they must synchronize together.
 */
public final class DigestingSink extends ForwardingSink {
    /**
     * Exactly one of digest and mac is non-null, fixed by whichever constructor ran.
     */
    private final @Nullable MessageDigest digest;
    private final @Nullable Mac mac;

    private DigestingSink(Sink sink, String algorithm) {
        super(sink);
        try {
            this.digest = MessageDigest.getInstance(algorithm);
            this.mac = null;
        } catch (NoSuchAlgorithmException e) {
            // Only fixed algorithm names from the factory methods reach here, so a missing one is
            // treated as a platform fault rather than a caller error.
            throw new AssertionError();
        }
    }

    private DigestingSink(Sink sink, ByteString key, String algorithm) {
        super(sink);
        try {
            mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.toByteArray(), algorithm));
            this.digest = null;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError();
        } catch (InvalidKeyException e) {
            // A rejected key is the caller's input, so it surfaces as an argument error.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns a sink that uses an HMAC SHA-1 digest to write data to {@code sink}.
     */
    public static DigestingSink hmacSha1(Sink sink, ByteString key) {
        return new DigestingSink(sink, key, "HmacSHA1");
    }

    /**
     * Returns a sink that uses an HMAC SHA-256 digest to write data to {@code sink}.
     */
    public static DigestingSink hmacSha256(Sink sink, ByteString key) {
        return new DigestingSink(sink, key, "HmacSHA256");
    }

    /**
     * Returns a sink that uses an HMAC SHA-512 digest to write data to {@code sink}.
     */
    public static DigestingSink hmacSha512(Sink sink, ByteString key) {
        return new DigestingSink(sink, key, "HmacSHA512");
    }

    /**
     * Returns a sink that uses an MD5 digest to write data to {@code sink}.
     */
    public static DigestingSink md5(Sink sink) {
        return new DigestingSink(sink, "MD5");
    }

    /**
     * Returns a sink that uses a SHA-1 digest to write data to {@code sink}.
     */
    public static DigestingSink sha1(Sink sink) {
        return new DigestingSink(sink, "SHA-1");
    }

    /**
     * Returns a sink that uses a SHA-256 digest to write data to {@code sink}.
     */
    public static DigestingSink sha256(Sink sink) {
        return new DigestingSink(sink, "SHA-256");
    }

    /**
     * Returns a sink that uses a SHA-512 digest to write data to {@code sink}.
     */
    public static DigestingSink sha512(Sink sink) {
        return new DigestingSink(sink, "SHA-512");
    }

    /**
     * Returns the hash of the written bytes and resets the hash.
     */
    public ByteString hash() {
        // digest() and doFinal() both reset their state, so later writes start a fresh hash.
        return ByteString.of(digest != null ? digest.digest() : mac.doFinal());
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        // Hash byteCount bytes from source.
        BufferSegment head = source.head;
        long bytesHashed = 0L;
        // Each pass is capped by the count still remaining, so exactly byteCount bytes are hashed,
        // never more.
        while (bytesHashed < byteCount) {
            int bytesToHash = (int) Math.min(byteCount - bytesHashed, head.limit - head.pos);
            if (digest != null) {
                digest.update(head.data, head.pos, bytesToHash);
            } else {
                mac.update(head.data, head.pos, bytesToHash);
            }
            bytesHashed += bytesToHash;
            head = head.next;
        }
        // Hashing runs before forwarding, so the hash covers the bytes as source held them on
        // entry.
        super.write(source, byteCount);
    }
}

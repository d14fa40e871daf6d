/*
 * Checks that the hashing source and sink wrappers produce the same digests and HMACs as the JDK's
 * MessageDigest and Mac over the same bytes. data() always yields the same pseudo-random bytes for
 * a given size, so each Buffer and the reference digest see identical input. The source test
 * drains every wrapper through readThrough before calling hash(). The sink test writes a block
 * that starts 3 bytes in and crosses segments, then the remainder, and checks both the hash and
 * that the bytes reach the wrapped buffer unchanged.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class HashingTest {
    /**
     * One key serves both sides: SecretKeySpec for the reference Mac and ByteString.of for the
     * wrappers, so the MACs can only match if the wrappers key with exactly these bytes.
     */
    private static final byte[] KEY = "secret key".getBytes();

    private static byte[] data(int size) {
        byte[] bytes = new byte[size];
        // The fixed seed 7 makes repeated calls with the same size return identical arrays, which
        // the tests rely on when they build several buffers and a reference from separate calls.
        new Random(7).nextBytes(bytes);
        return bytes;
    }

    private static byte[] digest(String algorithm, byte[] bytes) throws Exception {
        // Reference digest computed in one call by the JDK, against which the incremental hashing
        // is compared.
        return MessageDigest.getInstance(algorithm).digest(bytes);
    }

    private static byte[] hmac(String algorithm, byte[] bytes) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        // The key spec carries the same algorithm name as the Mac.
        mac.init(new SecretKeySpec(KEY, algorithm));
        return mac.doFinal(bytes);
    }

    /** Reads all of bytes through source in odd-sized steps into a sink that already holds 100 bytes. */
    private static void readThrough(HashingSource source) throws Exception {
        // The 100 bytes already in the sink were never read through the source, so the assertions
        // also show they stay out of the hash.
        Buffer sink = new Buffer().write(data(100));
        // read returns -1 once the source is exhausted; the body is empty because each read itself
        // feeds the hash.
        while (source.read(sink, 5000) != -1) {
        }
    }

    @Test
    public void hashingSourceHashesEveryReadByteAcrossSegments() throws Exception {
        byte[] bytes = data(20000);
        HashingSource md5 = HashingSource.md5(new Buffer().write(bytes));
        HashingSource sha1 = HashingSource.sha1(new Buffer().write(bytes));
        HashingSource sha256 = HashingSource.sha256(new Buffer().write(bytes));
        HashingSource hmacSha256 = HashingSource.hmacSha256(new Buffer().write(bytes), ByteString.of(KEY));
        HashingSource hmacSha1 = HashingSource.hmacSha1(new Buffer().write(bytes), ByteString.of(KEY));
        // Every source wraps its own Buffer copy, so draining one leaves the others full.
        for (HashingSource source : new HashingSource[]{md5, sha1, sha256, hmacSha256, hmacSha1}) {
            readThrough(source);
        }
        assertArrayEquals(digest("MD5", bytes), md5.hash().toByteArray());
        assertArrayEquals(digest("SHA-1", bytes), sha1.hash().toByteArray());
        assertArrayEquals(digest("SHA-256", bytes), sha256.hash().toByteArray());
        assertArrayEquals(hmac("HmacSHA256", bytes), hmacSha256.hash().toByteArray());
        assertArrayEquals(hmac("HmacSHA1", bytes), hmacSha1.hash().toByteArray());
    }

    @Test
    public void digestingSinkHashesWritesAndForwardsThemUnchanged() throws Exception {
        byte[] bytes = data(20000);
        Buffer out = new Buffer();
        DigestingSink sha256 = DigestingSink.sha256(out);
        DigestingSink hmac = DigestingSink.hmacSha512(new Buffer(), ByteString.of(KEY));
        for (DigestingSink sink : new DigestingSink[]{sha256, hmac}) {
            Buffer source = new Buffer().write(bytes);
            // After skipping, the buffer holds 19997 bytes beginning at offset 3 of the data.
            source.skip(3);
            // 9000 bytes start 3 bytes into the first segment and end inside the second.
            sink.write(source, 9000);
            // After the 9000-byte write, source.size is 19997 - 9000 = 10997, the rest of the
            // buffer.
            sink.write(source, source.size);
        }
        // The expected input is the data without its first 3 bytes, matching what was skipped.
        byte[] written = new byte[bytes.length - 3];
        System.arraycopy(bytes, 3, written, 0, written.length);
        assertArrayEquals(digest("SHA-256", written), sha256.hash().toByteArray());
        assertArrayEquals(hmac("HmacSHA512", written), hmac.hash().toByteArray());
        // out must hold both writes in order, since DigestingSink.sha256 was given it as its
        // downstream.
        assertArrayEquals(written, out.readByteArray());
    }
}

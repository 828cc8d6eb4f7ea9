package net.norvoto.commons.code.sha3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA3 digest (224, 256, 384 or 512 bits) on the JDK's implementation.
 */
public class SHA3Digest {

    private final MessageDigest digest;

    public SHA3Digest(int bitLength) {
        try {
            digest = MessageDigest.getInstance("SHA3-" + bitLength);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unsupported SHA3 length: " + bitLength, e);
        }
    }

    public void update(byte[] in, int offset, int len) {
        digest.update(in, offset, len);
    }

    /** Size of the digest in bytes. */
    public int getDigestSize() {
        return digest.getDigestLength();
    }

    /** Writes the digest into out from the offset, resets, and returns the digest size. */
    public int doFinal(byte[] out, int offset) {
        byte[] d = digest.digest();
        System.arraycopy(d, 0, out, offset, d.length);
        return d.length;
    }
}

package net.norvoto.commons.code;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * Adler-32 hash converter implementation
 *
 */
public class Adler32Hash {

    private Adler32Hash() {
    }

    /**
     * Returns the checksum as at least eight uppercase hex digits, or null if UTF-8 is
     * unavailable; a null text throws NullPointerException.
     */
    public static String hash(String text) {
        try {
            byte[] b = text.getBytes("UTF-8");
            Checksum checksum = new Adler32();
            // update the current checksum with the specified array of bytes
            checksum.update(b, 0, b.length);
            // get the current checksum value
            // Convert the long value to its hexadecimal string representation
            return String.format("%08X", checksum.getValue());
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Adler32Hash.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Each round hashes the previous hex string, so times of zero or less returns text unchanged
     * and any later round hashes an eight-character string.
     */
    public static String iteratedHash(String text, int times) {
        String finalText = text;
        for (int i = 0; i < times; i++) {
            finalText = Adler32Hash.hash(finalText);
        }
        return finalText;
    }

}

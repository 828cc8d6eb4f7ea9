package net.norvoto.commons.code;

import java.util.Base64;

/**
 * Base64 (RFC 4648) on the JDK's coder.
 */
public class Base64Coder {

    private Base64Coder() {
    }

    public static char[] encode(byte[] b) {
        return Base64.getEncoder().encodeToString(b).toCharArray();
    }

    /** Line breaks and spaces in the text are ignored. */
    public static byte[] decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}

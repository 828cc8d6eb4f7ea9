package net.norvoto.ws.barcode;

/** Escape karekterkent A forrasrol lefordítja/belefordrja a C nyelvbeli
 * escape szimbolumokat.
 *
 */
public class EscapeHandler {

    /** Számkód karakterré alakitása.
     * @param msg Üzenet.
     * @return A kód értéke.
     * @param start A karakterek kezdete.
     * @param end A karakterek vége.
     * @param base Szamrendszer.
     */
    private static char decodeChar(String msg, int start, int end, int base) {
        // For example, "\x4" at the end of the text asks for end = len + 1, so the result is '?'.
        if (end > msg.length()) return '?';
        int val = 0;
        // Horner's rule: each digit multiplies the running value by the base and then adds the
        // digit, so "41" in base 16 gives 4*16+1 = 65.
        for (int i=start; i<end; i++) {
            val *= base;
            char c = msg.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                    val += (c - '0');
                    break;
                case '8':
                case '9':
                    // Digits that are invalid for the base stop decoding at once with '?'.
                    if (base == 8) return '?';
                    val += (c - '0');
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    if (base == 8 || base == 10) return '?';
                    val += 10+(c - 'A');
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    if (base == 8 || base == 10) return '?';
                    val += 10+(c - 'a');
                    break;
                default:
                    return '?';
            }
        }
        // At most 4 hex digits (0xFFFF) or 3 decimal digits (999) fit in a char.
        return (char)val;
    }

    /** A forrasrol lefordítja/belefordrja a C nyelvbeli
     * escape szimbolumokat.
     * @param msg Üzenet.
     * @return A forditott üzenet.
     */
    public static String parseEscapes(String msg) {
        // When there is no backslash, the same instance is returned without building a new string.
        if (msg == null || msg.indexOf('\\') < 0) return msg;
        int len = msg.length();
        StringBuilder ret = new StringBuilder(len);
        int i = 0;
        while (i < len) {
            char c = msg.charAt(i++);
            // A backslash as the last character fails i < len and is copied as itself.
            if (c == '\\' && i < len) {
                c = msg.charAt(i++);
                switch (c) {
                case '\\':
                    ret.append('\\');
                    break;
                case 'n':
                    ret.append('\n');
                    break;
                case 'r':
                    ret.append('\r');
                    break;
                case 'f':
                    ret.append('\f');
                    break;
                case 'b':
                    ret.append('\b');
                    break;
                case 't':
                    ret.append('\t');
                    break;
                // Only the pair "cd" is an escape; otherwise "\c" is kept and the next character
                // goes through the loop as usual.
                case 'c':
                    if (i < len && msg.charAt(i) == 'd') {
                        i++;
                        ret.append('\u00f0');
                    } else {
                        ret.append("\\c");
                    }
                    break;
                case 'g':
                    if (i < len && msg.charAt(i) == 's') {
                        i++;
                        ret.append('\u001d');
                    } else {
                        ret.append("\\g");
                    }
                    break;
                case 'd':
                    int start = i;
                    // i moves past all the digits before decoding, so a bad sequence is replaced
                    // by a single '?' and none of its digits are copied.
                    i = i + 3;
                    ret.append(decodeChar(msg, start, i, 10));
                    break;
                case 'o':
                    start = i;
                    i = i + 3;
                    ret.append(decodeChar(msg, start, i, 8));
                    break;
                case 'x':
                    start = i;
                    i = i + 2;
                    ret.append(decodeChar(msg, start, i, 16));
                    break;
                case 'u':
                    start = i;
                    i = i + 4;
                    ret.append(decodeChar(msg, start, i, 16));
                    break;
                // Only one zero is consumed, so the digits that follow it are copied as plain
                // text.
                case '0':
                    ret.append('\000');
                    break;
                default:
                    ret.append('\\').append(c);
                }
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }
}

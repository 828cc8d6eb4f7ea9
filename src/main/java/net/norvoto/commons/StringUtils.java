package net.norvoto.commons;

import java.awt.FontMetrics;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Characters that can not be mixed up when read (no 0/O, 1/I/l, 5/S, 2/Z, 8/B).
     */
    private static final String READ_SAFE_CHARACTERS = "ACDEFGHJKLMNPQRTUVWXY34679";

    private static final Pattern ROMAN = Pattern.compile("M{0,3}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Returns "" for null. */
    public static String nullSafe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Cuts the string to at most max characters. With dots a cut string ends in "...", still
     * within max characters. Null stays null.
     */
    public static String maximizeString(String s, int max, boolean dots) {
        if (s == null || s.length() <= max) {
            return s;
        }
        if (dots && max > 3) {
            return s.substring(0, max - 3) + "...";
        }
        return s.substring(0, max);
    }

    /**
     * Appends the field to the builder when it is not empty: the separator first when the
     * builder already has text, then the field, then the suffixes.
     */
    public static void appendToStringBuilder(StringBuilder b, String field, String separator, String... suffixes) {
        if (isNullOrEmpty(field)) {
            return;
        }
        if (b.length() > 0 && separator != null) {
            b.append(separator);
        }
        b.append(field);
        for (String suffix : suffixes) {
            if (suffix != null) {
                b.append(suffix);
            }
        }
    }

    /** First letter upper case, the rest as it is. */
    public static String setFirstLetterCapital(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /** Every word's first letter upper case, the rest lower case. */
    public static String setAllFirstLettersCapital(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        StringBuilder b = new StringBuilder(s.length());
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            b.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c) || c == '-';
        }
        return b.toString();
    }

    /** Lower case text without accents and outer spaces, for comparing. */
    public static String normalize(String s) {
        if (s == null) {
            return null;
        }
        return removeAccents(s).toLowerCase().trim();
    }

    private static String removeAccents(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** Text turned to plain ASCII: accents dropped, other non-ASCII characters removed. */
    public static String convertToAscii(String s) {
        if (s == null) {
            return null;
        }
        return removeAccents(s).replaceAll("[^\\x00-\\x7F]", "");
    }

    /** Equal when they differ only in case, accents and spaces; null equals empty. */
    public static boolean equalsEssentially(String a, String b) {
        return removeSpaces(nullSafe(normalize(a))).equals(removeSpaces(nullSafe(normalize(b))));
    }

    /** Equal, where null and empty count the same. */
    public static boolean equalsIgnoreNull(String a, String b) {
        return nullSafe(a).equals(nullSafe(b));
    }

    public static String removeSpaces(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("\\s", "");
    }

    /** Runs of spaces become one space, outer spaces dropped. */
    public static String removeExtraSpaces(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll(" {2,}", " ").trim();
    }

    public static boolean isRomanDecimal(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        return ROMAN.matcher(s.toUpperCase()).matches();
    }

    /** A number, optionally signed, with "." or "," as decimal mark. */
    public static boolean isNumeric(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        return s.trim().matches("[-+]?[0-9]+([.,][0-9]+)?");
    }

    public static boolean isInteger(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String generateRandomString(int length) {
        return randomString(RANDOM_CHARACTERS, length);
    }

    public static String generateReadSafeRandomString(int length) {
        return randomString(READ_SAFE_CHARACTERS, length);
    }

    private static String randomString(String characters, int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(characters.charAt(RANDOM.nextInt(characters.length())));
        }
        return b.toString();
    }

    /** The parts joined by the separator; null for null. */
    public static String concat(String separator, Object[] parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                b.append(separator);
            }
            b.append(parts[i]);
        }
        return b.toString();
    }

    public static String concat(String separator, Collection<?> parts) {
        return parts == null ? null : concat(separator, parts.toArray());
    }

    /** The non-empty parts joined by the separator. */
    public static String concatIfNotEmpty(String separator, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            appendToStringBuilder(b, part, separator);
        }
        return b.toString();
    }

    /** Only the digits, the minus sign and the decimal point stay. */
    public static String cleanNumberString(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("[^0-9.\\-]", "");
    }

    /** Only letters and digits stay. */
    public static String cleanAlphanumericString(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** The string split at the (literal) separator; null for null. */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return null;
        }
        if (s.isEmpty()) {
            return new String[0];
        }
        return s.split(Pattern.quote(separator));
    }

    /** Inserts count fill characters into s at the position. */
    public static String fillString(String s, char fill, int count, int position) {
        StringBuilder b = new StringBuilder(s);
        for (int i = 0; i < count; i++) {
            b.insert(position, fill);
        }
        return b.toString();
    }

    /** Pads s at the beginning with the fill character to the given length. */
    public static String fillStringAtBegin(String s, char fill, int length) {
        return s.length() >= length ? s : fillString(s, fill, length - s.length(), 0);
    }

    public static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '&' -> b.append("&amp;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&#39;");
                default -> b.append(c);
            }
        }
        return b.toString();
    }

    /** Levenshtein edit distance. */
    public static int distance(String a, String b) {
        a = nullSafe(a);
        b = nullSafe(b);
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    public static boolean matches(String s, String regex) {
        return s != null && s.matches(regex);
    }

    /** Lines that fit in the width with the font, broken at spaces (overlong words are cut). */
    public static List<String> wrap(String s, FontMetrics fm, int width) {
        List<String> lines = new ArrayList<>();
        if (s == null) {
            return lines;
        }
        StringBuilder line = new StringBuilder();
        for (String word : s.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (fm.stringWidth(candidate) <= width) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
            }
            while (word.length() > 1 && fm.stringWidth(word) > width) {
                int n = word.length() - 1;
                while (n > 1 && fm.stringWidth(word.substring(0, n)) > width) {
                    n--;
                }
                lines.add(word.substring(0, n));
                word = word.substring(n);
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** The string cut into pieces of at most max characters; with atSpaces a piece ends at a space when it can. */
    public static List<String> breakString(String s, int max, boolean atSpaces) {
        List<String> pieces = new ArrayList<>();
        if (s == null) {
            return pieces;
        }
        int start = 0;
        while (start < s.length()) {
            int end = Math.min(start + max, s.length());
            if (atSpaces && end < s.length()) {
                int space = s.lastIndexOf(' ', end);
                if (space > start) {
                    end = space + 1;
                }
            }
            pieces.add(s.substring(start, end));
            start = end;
        }
        return pieces;
    }

    public static String byteToHex(byte[] bytes, boolean upperCase) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        String s = new String(chars);
        return upperCase ? s.toUpperCase() : s;
    }

    /** SHA-512 hash of the bytes, lower case hex. */
    public static String encodeSHA512(byte[] b) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            return byteToHex(digest.digest(b), false);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int countOccurrences(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** The most frequent of the usual separators (';', ',', tab, '|') in the line. */
    public static char detectSeparator(String line) {
        char best = ';';
        int bestCount = 0;
        for (char c : new char[]{';', ',', '\t', '|'}) {
            int n = countOccurrences(line, c);
            if (n > bestCount) {
                best = c;
                bestCount = n;
            }
        }
        return best;
    }

    /** Puts the word in bold (and in the colour) wherever it occurs in the line. */
    public static String highlightWordHtml(String line, String word, String color, boolean bold) {
        if (isNullOrEmpty(line) || isNullOrEmpty(word)) {
            return line;
        }
        String start = "<span style=\"color: " + color + ";\">" + (bold ? "<b>" : "");
        String end = (bold ? "</b>" : "") + "</span>";
        return line.replace(word, start + word + end);
    }

    /** "key=value" lines in the map's order. */
    public static String serializeLinkedMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            b.append(e.getKey()).append('=').append(nullSafe(e.getValue())).append('\n');
        }
        return b.toString();
    }
}

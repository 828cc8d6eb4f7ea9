/*
 * Static helpers guess the layout of delimited text. hasHeader reads the first two lines, splits
 * each on the given separator, and treats the first line as a header only when both lines have the
 * same field count, some column goes from non-numeric to numeric, and the first line holds no
 * number or date. detectSeparator counts each candidate character on up to maxRowCount lines and
 * picks the one whose nonzero count repeats most often between neighbouring lines. Both methods
 * close the reader or stream they are given.
 */
package net.norvoto.commons.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.regex.Pattern;

import net.norvoto.commons.DateUtils;
import net.norvoto.commons.StringUtils;

public class CsvUtils {

    private CsvUtils() {
        // Private constructor of class with static members only
    }

    /**
     * The try block wraps the caller's reader, so closing it also closes that reader; only the
     * first two lines are consumed.
     */
    public static boolean hasHeader(Reader reader, char separator) throws IOException {
        boolean result;

        try (BufferedReader br = new BufferedReader(reader)) {

            String first = br.readLine();
            String second = br.readLine();

            // With fewer than two lines there is no data row to compare against, so the answer is
            // no header.
            if (first == null || second == null) {
                result = false;
            } else {
                String separatorString = Pattern.quote(String.valueOf(separator));

                // The separator goes into split as a quoted literal pattern, and split drops trailing
                // empty fields. For example "a,b,,", split on ",", yields two parts.
                String[] firstParts = first.split(separatorString);
                String[] secondParts = second.split(separatorString);

                // Lines with different field counts are not compared column by column.
                if (firstParts.length != secondParts.length) {
                    result = false;
                } else {
                    boolean hasDifferentField = hasDifferentField(firstParts, secondParts);
                    boolean hasNumber = hasNumber(firstParts);
                    boolean hasDate = hasDate(firstParts);

                    // For "name,age" over "bob,42", column 2 goes from non-numeric to numeric and
                    // line one has no number or date, so the result is true.
                    result = hasDifferentField && !hasNumber && !hasDate;
                }
            }
        }
        return result;
    }

    private static boolean hasDifferentField(String[] first, String[] second) {
        for (int i = 0; i < first.length; i++) {
            if (!StringUtils.isNullOrEmpty(first[i]) && !StringUtils.isNullOrEmpty(second[i])) {

                // Only a non-numeric value above a numeric one counts; a numeric header over text
                // does not.
                if (!StringUtils.isNumeric(first[i]) && StringUtils.isNumeric(second[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasNumber(String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            if (StringUtils.isNumeric(parts[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasDate(String[] parts) {
        for (int i = 0; i < parts.length; i++) {
            if (DateUtils.isValidDate(parts[i])) {
                return true;
            }
        }
        return false;
    }

    public static char detectSeparator(InputStream inputStream, int maxRowCount,
            List<Character> separators, char defaultSeparator) throws IOException {
        int[][] characterCount = new int[separators.size()][maxRowCount];

        for (int separator = 0; separator < separators.size(); separator++) {
            for (int row = 0; row < maxRowCount; row++) {
                characterCount[separator][row] = 0;
            }
        }

        int rowCount = 0;
        try (BufferedReader bufferedStream = new BufferedReader(new InputStreamReader(inputStream))) {

            String line;
            // Reading stops at maxRowCount or at end of stream, and rowCount records how many rows
            // were really filled.
            for (int row = 0; row < maxRowCount && (line = bufferedStream.readLine()) != null; row++) {
                rowCount++;
                for (int separator = 0; separator < separators.size(); separator++) {
                    characterCount[separator][row] = StringUtils.countOccurrences(line, separators.get(separator));
                }
            }
        }

        int[] countMaches = new int[separators.size()];

        for (int separator = 0; separator < separators.size(); separator++) {
            countMaches[separator] = 0;
        }

        for (int separator = 0; separator < separators.size(); separator++) {
            // A candidate that never appears on the first line scores zero, whatever the later
            // lines hold.
            if (characterCount[separator][0] != 0) {

                // Per-line counts 3,3,3,2 for a comma give two matches: rows 2 and 3 each equal
                // the row before.
                for (int row = 1; row < rowCount; row++) {
                    if (characterCount[separator][row] != 0
                            && characterCount[separator][row] == characterCount[separator][row - 1]) {
                        countMaches[separator]++;
                    }
                }
            }
        }

        int max = -1;
        int maxValue = 0;

        for (int separator = 0; separator < separators.size(); separator++) {
            // The strict greater-than keeps the earlier candidate on ties, and when every score is
            // zero max stays -1, so the default is returned.
            if (countMaches[separator] > maxValue) {
                max = separator;
                maxValue = countMaches[separator];
            }
        }

        if (max >= 0) {
            return separators.get(max);
        }
        return defaultSeparator;
    }
}

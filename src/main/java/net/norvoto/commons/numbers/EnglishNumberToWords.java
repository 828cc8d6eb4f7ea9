package net.norvoto.commons.numbers;

/**
 * A number in English words, e.g. 1316 gives "one thousand three hundred sixteen".
 */
public class EnglishNumberToWords {

    private static final String[] TENS_NAMES = {
        "", " ten", " twenty", " thirty", " forty", " fifty", " sixty", " seventy", " eighty", " ninety"
    };

    private static final String[] NUM_NAMES = {
        "", " one", " two", " three", " four", " five", " six", " seven", " eight", " nine", " ten",
        " eleven", " twelve", " thirteen", " fourteen", " fifteen", " sixteen", " seventeen", " eighteen", " nineteen"
    };

    private static final String[] GROUP_NAMES = {"", " thousand", " million", " billion"};

    private EnglishNumberToWords() {}

    /** 1 to 999, with a leading space; empty for 0. */
    private static String convertLessThanOneThousand(int number) {
        String soFar;
        if (number % 100 < 20) {
            soFar = NUM_NAMES[number % 100];
            number /= 100;
        } else {
            soFar = NUM_NAMES[number % 10];
            number /= 10;
            soFar = TENS_NAMES[number % 10] + soFar;
            number /= 10;
        }
        if (number == 0) {
            return soFar;
        }
        return NUM_NAMES[number] + " hundred" + soFar;
    }

    /** Like HungarianNumberToWords.convert: expects 0 to 999,999,999,999. */
    public static String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        StringBuilder result = new StringBuilder();
        for (int group = GROUP_NAMES.length - 1; group >= 0; group--) {
            int value = (int) ((number / (long) Math.pow(1000, group)) % 1000);
            if (value != 0) {
                result.append(convertLessThanOneThousand(value)).append(GROUP_NAMES[group]);
            }
        }
        return result.toString().trim();
    }
}

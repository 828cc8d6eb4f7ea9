/*
 * Spells a long in Hungarian words by padding it to twelve digits and splitting it into four
 * three-digit groups. Each nonzero group is spelled by convertLessThanOneThousand and followed by
 * its scale word for billions, millions or thousands. The higher groups are joined by
 * StringUtils.concatIfNotEmpty, and convert decides separately whether a hyphen goes before the
 * last group.
 */
package net.norvoto.commons.numbers;

import java.text.DecimalFormat;

import net.norvoto.commons.StringUtils;

public class HungarianNumberToWords {

    /**
     * Round tens, used when the units digit is zero.
     */
    private static final String[] TENS_NAMES = {
        "", "t\u00EDz", "h\u00FAsz", "harminc", "negyven", "\u00F6tven",
        "hatvan", "hetven", "nyolcvan", "kilencven"
    };
    
    /**
     * Tens forms used when a nonzero units digit follows; entries 1 and 2 differ from TENS_NAMES.
     */
    private static final String[] TENS2_NAMES = {
        "", "tizen", "huszon", "harminc", "negyven", "\u00F6tven",
        "hatvan", "hetven", "nyolcvan", "kilencven"
    };

    /**
     * Indexed 0 to 9 by a units or hundreds digit; entry 0 is empty, so a zero digit adds nothing
     * and 0 spells as an empty string.
     */
    private static final String[] NUM_NAMES = {
        "", "egy", "kett\u0151", "h\u00E1rom", "n\u00E9gy", "\u00F6t", "hat", "h\u00E9t",
        "nyolc", "kilenc", "t\u00EDz"
    };

    private HungarianNumberToWords() {}

    /**
     * Example 219: the remainder 19 is at least 10, so unit 9 is spelled, the nonzero unit selects
     * TENS2_NAMES[1] as its prefix, and the remaining 2 becomes NUM_NAMES[2] plus the hundreds
     * word in front.
     */
    private static String convertLessThanOneThousand(int number) {
        String soFar;

        // A remainder below 10, as in 5 or 100, has a zero tens digit, so only a unit word is used
        // and both lower digits are dropped.
        if (number % 100 < 10) {
            soFar = NUM_NAMES[number % 100];
            number /= 100;
        } else {
            soFar = NUM_NAMES[number % 10];

            if(number % 10 ==0){
                number /= 10;
                soFar = TENS_NAMES[number % 10] + soFar;
                number /= 10;
            }else{
                number /= 10;
                soFar = TENS2_NAMES[number % 10] + soFar;
                number /= 10;
            }
        }

        if (number == 0) return soFar;
        return NUM_NAMES[number] + "sz\u00E1z" + soFar;

    }

    public static String convert(long number) {

        if (number == 0) { return "nulla"; }

        String snumber = Long.toString(number);

        // Twelve digits make the substrings below fixed three-digit groups: 1316 becomes
        // 000000001316, giving the groups 0, 0, 1 and 316.
        String mask = "000000000000";
        DecimalFormat df = new DecimalFormat(mask);
        snumber = df.format(number);

        int billions         = Integer.parseInt(snumber.substring(0, 3));
        int millions         = Integer.parseInt(snumber.substring(3, 6));
        int hundredThousands = Integer.parseInt(snumber.substring(6, 9));
        int thousands        = Integer.parseInt(snumber.substring(9, 12));

        String tradBillions = billions == 0 ? "" : convertLessThanOneThousand(billions) + "milli\u00E1rd";
        String tradMillions = millions == 0 ? "" : convertLessThanOneThousand(millions) + "milli\u00F3";
        String tradHundredThousands = hundredThousands == 0 ? "" : convertLessThanOneThousand(hundredThousands) + "ezer";
        String tradThousand = convertLessThanOneThousand(thousands);

        String result = StringUtils.concatIfNotEmpty("-", tradBillions, tradMillions, tradHundredThousands);
        // 1316 joins without a hyphen because its thousands group is only 1, 2200 gets a hyphen,
        // and 2000 gets none because its last group is zero.
        if((billions > 0 || millions > 0 || hundredThousands > 1)&&(thousands!=0))
            result += '-';
        result += tradThousand;
        return result;

    }

    /**
     * Prints sample numbers with their spelling for a manual check.
     */
    public static void main(String[] args) {
        System.out.println("0 - " + convert(0));
        System.out.println("1 - " + convert(1));
        System.out.println("16 - " + convert(16));
        System.out.println("100 - " + convert(100));
        System.out.println("118 - " + convert(118));
        System.out.println("200 - " + convert(200));
        System.out.println("219 - " + convert(219));
        System.out.println("800 - " + convert(800));
        System.out.println("801 - " + convert(801));
        System.out.println("1316 - " + convert(1316));
        System.out.println("2200 - " + convert(2200));
        System.out.println("3000 - " + convert(3000));
        System.out.println("3100 - " + convert(3100));
        System.out.println("1000000 - " + convert(1000000));
        System.out.println("2000000 - " + convert(2000000));
        System.out.println("3000200 - " + convert(3000200));
        System.out.println("700000 - " + convert(700000));
        System.out.println("9000000 - " + convert(9000000));
        System.out.println("9001000 - " + convert(9001000));
        System.out.println("123456789 - " + convert(123456789));
        System.out.println("2147483647 - " + convert(2147483647));
        System.out.println("3000000010L - " + convert(3000000010L));
    }

}

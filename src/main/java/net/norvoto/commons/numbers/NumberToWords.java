/*
 * Picks a spelling of a long by locale: a locale whose language code is hu goes to
 * HungarianNumberToWords, and any other goes to EnglishNumberToWords. The one-argument form uses
 * the JVM default locale. main runs both paths by changing the default locale before each call of
 * test.
 */
package net.norvoto.commons.numbers;

import java.util.Locale;

public class NumberToWords {

    private NumberToWords() {}

    public static String convert(long number) {
        return convert(number, Locale.getDefault());
    }

    public static String convert(long number, Locale locale) {
        // Only the language part is compared, so both hu_HU and plain hu select Hungarian.
        if (locale.getLanguage().equals("hu")) {
            return HungarianNumberToWords.convert(number);
        } else {
            return EnglishNumberToWords.convert(number);
        }
    }
    
    public static void main(String[] args) {

        System.out.println("Hungarian:\n");
        // Locale.setDefault changes the process-wide default, which convert(long) reads on every
        // call.
        Locale.setDefault(new Locale("hu", "HU"));
        test();

        System.out.println("\nEnglish:\n");
        Locale.setDefault(new Locale("en", "US"));
        test();
    }
    
    /**
     * Prints the same sample numbers under whatever default locale is set at the time.
     */
    private static void test() {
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

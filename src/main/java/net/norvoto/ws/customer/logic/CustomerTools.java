/*
 * Recognises Hungarian business names by their trailing abbreviation and validates Hungarian VAT
 * numbers with a weighted check digit. Name checks trim and lowercase a copy before matching, and
 * VAT input may contain hyphens, which are stripped first.
 */
package net.norvoto.ws.customer.logic;

import net.norvoto.commons.Tools;

public final class CustomerTools {

    private CustomerTools() {
    }


    /** Handle "Name"/data as Hungarian business. */
    public static boolean isHungarianBusiness(String name) {
        return isHungarianCompany(name) || isHungarianSelfemployed(name);
    }


    /** Handle "Name"/data as Hungarian company. */
    public static boolean isHungarianCompany(String name) {
        if (name == null) {
            return false;
        } else {
            // Each suffix carries a leading space, so a name that is only the abbreviation, such
            // as "kft", does not match; reassigning the parameter leaves the caller's string
            // untouched.
            name = name.trim().toLowerCase();
            return name.endsWith(" kft")
                    || name.endsWith(" kft.")
                    || name.endsWith(" bt")
                    || name.endsWith(" bt.")
                    || name.endsWith(" kkt")
                    || name.endsWith(" kkt.")
                    || name.endsWith(" rt")
                    || name.endsWith(" rt.")
                    || name.endsWith(" nyrt")
                    || name.endsWith(" nyrt.")
                    || name.endsWith(" zrt")
                    || name.endsWith(" zrt.")
                    || name.endsWith(" kht")
                    || name.endsWith(" kht.")
                    || name.endsWith(" kv")
                    || name.endsWith(" kv.");
        }
    }



    /** Handle "Name"/data as Hungarian, self employed person. */
    public static boolean isHungarianSelfemployed(String name) {
        if (name == null) {
            return false;
        } else {
            name = name.trim().toLowerCase();
            return name.endsWith(" ev")
                    || name.endsWith(" ev.")
                    || name.endsWith(" e.v")
                    || name.endsWith(" e.v.")
                    || name.endsWith(" egyéni vállalkozó");
        }
    }



    /** Hungarian VAT number check*/
    public static boolean isHungarianVatNumberValid(String vatNumber) {
        if (vatNumber == null) return false;

        // Formatting
        vatNumber = vatNumber.replaceAll("-", "");
        // Eight digits are the base number; eleven carry three more digits, the first of which is
        // checked below as a VAT code.
        if ((vatNumber.length() != 8) && (vatNumber.length() != 11)) return false;

        // Basic format check
        if (!Tools.isDigital(vatNumber))  return false;

        // VAT code
        if (vatNumber.length() == 11) {
            // The ninth digit, at index 8, is the VAT code; for "12345676-2-42" it is 2.
            int vatCode = Integer.valueOf(vatNumber.substring(8, 9));
            if ((vatNumber.length() == 11)
                    && (vatCode < 1) || (vatCode > 5))  {
                return false;
            }
        }

        // VAT number length to 8 digits
        vatNumber = vatNumber.substring(0, 8);

        // VAT sum calculation
        int sum = Integer.valueOf(vatNumber.substring(0, 1)) * 9;
        sum +=    Integer.valueOf(vatNumber.substring(1, 2)) * 7;
        sum +=    Integer.valueOf(vatNumber.substring(2, 3)) * 3;
        sum +=    Integer.valueOf(vatNumber.substring(3, 4)) * 1;
        sum +=    Integer.valueOf(vatNumber.substring(4, 5)) * 9;
        sum +=    Integer.valueOf(vatNumber.substring(5, 6)) * 7;
        sum +=    Integer.valueOf(vatNumber.substring(6, 7)) * 3;

        sum = sum % 10;
        // The check digit is the amount needed to reach the next multiple of ten: 144 % 10 = 4
        // gives 6, matching the eighth digit of 12345676.
        sum = (sum == 0) ? 0 : (10 - sum);

        // Final check
        if (Integer.valueOf(vatNumber.substring(7, 8)) != sum) return false;
        return true;
    }



    /**
     * Keeps letters, digits and hyphens and drops everything else, such as spaces and dots; input
     * must not be null.
     */
    public static String filterVatNumber(String input) {
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (Character.isAlphabetic(c) || Character.isDigit(c) || (c == '-')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}

/*
 * Converts lists of banknotes to and from a compact text form, where each note becomes value:count
 * and notes are joined by semicolons, as in 50:3;100:2. deserialize splits the text on the
 * semicolons and passes each piece to fromString, keeping only the notes it accepts. serialize and
 * deserialize therefore round-trip lists of well-formed notes.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws3.cashregister.structure.CashBanknote;

public class CashBanknoteEntityHandler {

    private CashBanknoteEntityHandler() {

    }

    public static String toString(CashBanknote bankNote) {
        // Uses BigDecimal's own text form, so a value of 50.00 with count 3 gives 50.00:3.
        return bankNote.value + ":" + bankNote.count;
    }

    public static CashBanknote fromString(String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            return null;
        }
        String[] sa = s.split(":");
        // Text with several colons, such as 1:2:3, is rejected, and so is text made only of
        // colons, which splits into no parts.
        if (sa.length != 1 && sa.length != 2) {
            return null;
        }
        // The one-part form skips the number and positivity checks, and a non-numeric value
        // throws NumberFormatException instead of returning null.
        if (sa.length == 1) {
            CashBanknote banknote = new CashBanknote();
            banknote.value = new BigDecimal(sa[0]);
            banknote.count = 0;
            return banknote;
        } else {
            if (!isDecimal(sa[0])
                    || !StringUtils.isInteger(sa[1])) {
                return null;
            } else {
                BigDecimal value = new BigDecimal(sa[0]);
                int count = Integer.valueOf(sa[1]);
                // Rejects a zero or negative value and a negative count, so 0:5 and 20:-1 give
                // null while 20:0 is kept.
                if (!(value.compareTo(BigDecimal.ZERO) > 0) || count < 0) {
                    return null;
                }
                CashBanknote banknote = new CashBanknote();
                banknote.value = value;
                banknote.count = count;
                return banknote;
            }
        }
    }

    /**
     * Accepts anything BigDecimal parses, including forms like 1e2 or -5, so the sign is checked
     * by the caller.
     */
    private static boolean isDecimal(String s) {
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String serialize(List<CashBanknote> banknotes) {
        if (banknotes == null || banknotes.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (CashBanknote banknote : banknotes) {
                // The builder is empty only before the first entry, because every entry contains a
                // colon, so the separator goes between entries and never at the start.
                if (sb.length() != 0) {
                    sb.append(";");
                }
                sb.append(toString(banknote));
            }
            return sb.toString();
        }
    }

    /**
     * Never returns null: null or empty text gives an empty list, and entries that fromString
     * rejects are dropped without failing the rest.
     */
    public static List<CashBanknote> deserialize(String s) {
        List<CashBanknote> banknotes = new ArrayList<>();
        if (StringUtils.isNullOrEmpty(s)) {
            return banknotes;
        } else {
            String[] sa = s.split(";");
            for (String i : sa) {
                CashBanknote banknote = fromString(i);
                if (banknote != null) {
                    banknotes.add(banknote);
                }
            }
        }
        return banknotes;
    }

}

/*
 * Turns the semicolon-separated BANKNOTE_TYPES bundle entry into banknote objects and works with
 * them. It can build the denomination list, total a list's sums, split an amount into counts per
 * note, and keep only notes that were used.
 */
package net.norvoto.ws3.cashregister.logic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashBanknoteEntityHandler;
import net.norvoto.ws3.cashregister.structure.CashBanknote;

public class CashBanknoteLogic {

    private CashBanknoteLogic() {
    }

    public static List<CashBanknote> createBanknoteList() {
        // The TreeSet sorts the notes and drops any that compare equal. descendingSet then returns
        // them in reverse of their natural order.
        TreeSet<CashBanknote> banknotes = new TreeSet<>();
        String banknoteTypesString = CashRegisterBundle.getString("BANKNOTE_TYPES");
        String[] banknoteTypes = banknoteTypesString.split(";");
        for (String type : banknoteTypes) {
            CashBanknote bankNote = CashBanknoteEntityHandler.fromString(type);
            banknotes.add(bankNote);
        }
        return new ArrayList<>(banknotes.descendingSet());
    }

    public static BigDecimal getBanknoteSum(List<CashBanknote> banknotes) {
        BigDecimal sum = BigDecimal.ZERO;
        if (banknotes == null) {
            return sum;
        }
        for (CashBanknote banknote : banknotes) {
            sum = sum.add(banknote.getSum());
        }
        return sum;
    }

    /**
     * Greedy split that walks the notes from the top of their order and writes counts into the
     * caller's note objects, because the TreeSet holds the same objects. With notes 200, 100, 50,
     * 20 and sum 370, it gives 1, 1, 1, 1. Any remainder smaller than the last note is left
     * uncounted.
     */
    public static void generateBanknoteCounts(List<CashBanknote> banknotes, BigDecimal sum) {
        TreeSet<CashBanknote> list = new TreeSet<>(banknotes);
        for (CashBanknote note : list.descendingSet()) {
            BigDecimal count = sum.divideToIntegralValue(note.value);
            note.count = count.intValue();
            sum = sum.subtract(count.multiply(note.value));
        }
    }

    /**
     * Keeps only notes with a count above zero. The list is new, but it holds the same objects.
     */
    public static List<CashBanknote> filterNonNullBanknotes(List<CashBanknote> banknotes) {
        List<CashBanknote> nonNullNotes = new ArrayList<>();
        for (CashBanknote note : banknotes) {
            if (note.count > 0) {
                nonNullNotes.add(note);
            }
        }
        return nonNullNotes;
    }
}

package net.norvoto.ws3.cashregister.structure;

import java.math.BigDecimal;

/**
 * One banknote (or coin) value of the cash count in a cash report, with the counted pieces.
 * Notes are ordered by value, so a TreeSet of them lists the values in ascending order.
 */
public class CashBanknote implements Comparable<CashBanknote> {

    public BigDecimal value;
    public int count;

    /**
     * The value of all counted pieces: value × count.
     */
    public BigDecimal getSum() {
        return value.multiply(BigDecimal.valueOf(count));
    }

    @Override
    public int compareTo(CashBanknote o) {
        return value.compareTo(o.value);
    }

    @Override
    public String toString() {
        return value + ":" + count;
    }
}

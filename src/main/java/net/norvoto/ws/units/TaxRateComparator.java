/*
 * Orders tax rates only by whether they have an entry in the base map. Rates without an entry come
 * first and compare equal to each other, and rates with an entry follow in reverse TaxRate order;
 * the mapped amounts themselves are never compared.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

public class TaxRateComparator implements Comparator<TaxRate> {

    Map<TaxRate, BigDecimal> base;

    public TaxRateComparator(Map<TaxRate, BigDecimal> base) {
        this.base = base;
    }

    @Override
    public int compare(TaxRate o1, TaxRate o2) {
        BigDecimal v1 = base.get(o1);
        BigDecimal v2 = base.get(o2);

        if (v1 == null) {
            if (v2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (v2 == null) {
            return 1;
        } else {
            return -o1.compareTo(o2);
        }
    }
}

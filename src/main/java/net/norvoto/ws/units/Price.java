/*
 * Holds a net unit price and a tax rate in public fields and derives tax, gross and per-quantity
 * totals through TaxRate, returning zero instead of null when an input is missing.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;

public class Price {

    public BigDecimal netPrice;
    public TaxRate taxRate;

    public BigDecimal getNetPrice() {
        return netPrice;
    }

    /**
     * Needs both fields; a missing rate gives zero here and in getGrossPrice, not the net price.
     */
    public BigDecimal getTax() {
        return taxRate != null && netPrice != null
                ? taxRate.getTaxValue(netPrice)
                : BigDecimal.ZERO;
    }

    public BigDecimal getGrossPrice() {
        return taxRate != null && netPrice != null
                ? taxRate.getGrossValue(netPrice)
                : BigDecimal.ZERO;
    }

    public BigDecimal getNetSum(BigDecimal quantity) {
        return netPrice != null && quantity != null
                ? netPrice.multiply(quantity)
                : BigDecimal.ZERO;
    }

    /**
     * Per-unit tax times quantity, so tax 27 per unit with quantity 3 gives 81; the null check
     * covers a null result from TaxRate.
     */
    public BigDecimal getTaxSum(BigDecimal quantity) {
        if (quantity != null) {
            BigDecimal tax = getTax();
            if (tax != null) {
                return tax.multiply(quantity);
            }
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getGrossSum(BigDecimal quantity) {
        if (quantity != null) {
            BigDecimal grossPrice = getGrossPrice();
            if (grossPrice != null) {
                return grossPrice.multiply(quantity);
            }
        }
        return BigDecimal.ZERO;
    }
}

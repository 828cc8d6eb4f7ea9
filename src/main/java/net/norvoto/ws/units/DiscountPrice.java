/*
 * Extends Price with a discount rate and derives per-unit and per-quantity values from netPrice,
 * getTax and getGrossPrice.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;

public class DiscountPrice extends Price {

    /**
     * A fraction, not a percentage: 0.1 means ten percent.
     */
    public BigDecimal discountRate = BigDecimal.ZERO;

    public BigDecimal getDiscountNetPrice() {
        // Scales the net price by one plus the rate: net 50 with rate 0.1 gives 55.0.
        return (netPrice == null) ? null : netPrice.multiply(discountRate.add(BigDecimal.ONE));
    }

    public BigDecimal getDiscountTax() {
        BigDecimal tax = getTax();
        return (tax == null) ? null : tax.multiply(discountRate.add(BigDecimal.ONE));
    }

    public BigDecimal getDiscountGrossPrice() {
        BigDecimal grossPrice = getGrossPrice();
        return (grossPrice == null) ? null : grossPrice.multiply(discountRate.add(BigDecimal.ONE));
    }

    /**
     * Only the discount part, negated: gross 110 with rate 0.1 gives -11.0.
     */
    public BigDecimal getGrossDiscountPrice() {
        BigDecimal grossPrice = getGrossPrice();
        return (grossPrice == null) ? null : grossPrice.multiply(discountRate.negate());
    }

    /**
     * Returns null when the quantity is null or the underlying price is null; the three sum
     * methods below follow the same pattern.
     */
    public BigDecimal getDiscountNetSum(BigDecimal quantity) {
        if (quantity != null) {
            final BigDecimal price = getDiscountNetPrice();
            if (price != null) {
                return price.multiply(quantity);
            }
        }
        return null;
    }

    public BigDecimal getDiscountTaxSum(BigDecimal quantity) {
        if (quantity != null) {
            final BigDecimal price = getDiscountTax();
            if (price != null) {
                return price.multiply(quantity);
            }
        }
        return null;
    }

    public BigDecimal getDiscountGrossSum(BigDecimal quantity) {
        if (quantity != null) {
            final BigDecimal price = getDiscountGrossPrice();
            if (price != null) {
                return price.multiply(quantity);
            }
        }
        return null;
    }

    public BigDecimal getGrossDiscountSum(BigDecimal quantity) {
        if (quantity != null) {
            final BigDecimal price = getGrossDiscountPrice();
            if (price != null) {
                return price.multiply(quantity);
            }
        }
        return null;
    }

    public BigDecimal getDiscountPercentage() {
        // 0.15 gives 15.00; a null rate gives zero.
        return (discountRate == null) ? BigDecimal.ZERO : discountRate.multiply(new BigDecimal("100"));
    }

}

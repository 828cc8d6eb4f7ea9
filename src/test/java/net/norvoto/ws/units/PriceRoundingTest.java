package net.norvoto.ws.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * Sums paid in cash round to the bundle's cash step (5), other payments to the wire step (1), both
 * half up; gross and net follow the tax rate, discounts the stored (negative) rate; a negative
 * tax rate is refused.
 */
class PriceRoundingTest {

    private static void same(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), "expected " + expected + " got " + actual);
    }

    @Test
    void cashRoundsToFiveWireToOne() {
        same("1235", PaymentType.CASH.round(new BigDecimal("1237")));
        same("1240", PaymentType.CASH.round(new BigDecimal("1237.5")));
        same("1238", PaymentType.WIRE.round(new BigDecimal("1237.5")));
        same("1237", PaymentType.WIRE.round(new BigDecimal("1237.49")));
    }

    @Test
    void grossNetAndDiscountFollowTheRate() {
        TaxRate rate = TaxRate.getInstance("0.27");
        same("127", rate.getGrossValue(new BigDecimal("100")));
        same("100.00", rate.getNetValue(new BigDecimal("127.00")));

        DiscountPrice price = new DiscountPrice();
        price.netPrice = new BigDecimal("100");
        price.taxRate = rate;
        price.discountRate = new BigDecimal("-0.10");
        same("342.9", price.getDiscountGrossSum(new BigDecimal("3")));
        same("38.1", price.getGrossDiscountSum(new BigDecimal("3")));
        same("-10", price.getDiscountPercentage());
    }

    @Test
    void anArrowAfterADiscountAboveTheSumStepsFromTheSum() {
        DiscountEditor editor = new DiscountEditor();
        editor.setGrossSum(new BigDecimal("100"));
        JSpinner amount = (JSpinner) editor.getComponent(0);
        amount.setValue(150d);
        amount.setValue(amount.getPreviousValue());
        same("99", editor.getDiscount());
    }

    @Test
    void negativeTaxRateIsRefused() {
        assertNull(TaxRate.getInstance(new BigDecimal("-0.05")));
        assertNull(TaxRate.getInstance(""));
    }
}

package net.norvoto.ws.invoice.structure;

import java.math.BigDecimal;

import net.norvoto.ws.units.TaxRate;

/**
 * Egy számlatétel adatai, amelyekből raktári tétel és törzstétel készíthető.
 */
public interface InvoiceItemInterface {

	Integer getId();

	Integer getInvoiceId();

	Integer getMasterItemId();

	InvoiceItemType getType();

	String getCode();

	String getItemNumber();

	String getClassificationNumber();

	String getFactoryNumber();

	String getDenomination();

	BigDecimal getQuantity();

	String getUnit();

	BigDecimal getNetPrice();

	BigDecimal getReducedNetPrice();

	BigDecimal getReducedGrossPrice();

	BigDecimal getGrossPrice();

	BigDecimal getNetSum();

	BigDecimal getGrossSum();

	BigDecimal getReducedNetSum();

	BigDecimal getReducedTaxSum();

	BigDecimal getReducedGrossSum();

	TaxRate getTaxRate();

	BigDecimal getDiscountRate();

	String getDiscountString(boolean positive, int scale, String suffix, String zeroString);

	boolean isIntermediated();
}

/*
 * Read-only view of one worksheet line. It exposes the line's identity, its owning Worksheet,
 * descriptive codes and numbers, and its amounts as BigDecimal values. Each price, tax and sum
 * getter has a matching reduced counterpart. There are no setters.
 */
package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.type.NamedType;
import net.norvoto.ws.units.TaxRate;

public interface WorksheetItemInterface
{
    public Integer getId();
    public Worksheet getWorksheet();
    
    public Integer getItemId();
    public String getCode();
    public NamedType getType();
    public Integer getInvoiceId();
    public String getDenomination();
    public String getClassificationNumber();
    public String getItemNumber();

    /**
     * Amounts come as BigDecimal so callers can keep exact decimal arithmetic. The tax rate comes
     * as a TaxRate and the take time as a Date.
     */
    public TaxRate getTaxRate();
    public BigDecimal getQuantity();
    public String getUnit();
    public BigDecimal getNetPrice();
    public BigDecimal getReducedNetPrice();
    public BigDecimal getGrossPrice();
    public BigDecimal getReducedGrossPrice();
    public BigDecimal getTax();
    public BigDecimal getReducedTax();
    public BigDecimal getTaxSum();
    public BigDecimal getReducedTaxSum();
    public BigDecimal getNetSum();
    public BigDecimal getReducedNetSum();
    public BigDecimal getGrossSum();
    public BigDecimal getReducedGrossSum();
    public BigDecimal getDiscountRate();
    public BigDecimal getDiscountPercentage();
    public Date getTakeTime();
}

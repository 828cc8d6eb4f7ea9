/*
 * Describes a stock movement record through getter and setter pairs. It covers identity and
 * customer, direction and state, net and tax totals, tax rate, discount and deposit, and notes and
 * internal notes. It also covers lifecycle times with the user who triggered each, invoicing and
 * payment flags with the linked invoice id, and an attached data table.
 */
package net.norvoto.ws3.store;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.units.TaxRate;

public interface MovementInterface {
    
    /**
     * Takes another movement through this same interface, so an implementation can be filled from
     * any other implementation.
     */
    public void set(final MovementInterface movement);

    public void setId(Integer id);

    public Integer getId();

    public Integer getCustomerId();

    public void setCustomerId(Integer ceg_id);

    /**
     * Closing, completion and cancellation times each pair with a user accessor below: closer,
     * completer and canceller.
     */
    public void setClosingTime(Date statuszvaltas);

    public Date getClosingTime();

    public BigDecimal getNetSum();

    public void setNetSum(BigDecimal ossz_netto);

    public BigDecimal getTaxSum();

    public void setTaxSum(BigDecimal ossz_afa);

    public MovementState getState();

    public void setState(MovementState allapot);

    public MovementType getType();

    public void setType(MovementType tipus);

    public Integer getReturnId();

    public void setReturnId(Integer visszaru_id);

    public String getNotes();

    public void setNotes(String megjegyzes);

    public boolean isInvoiced();

    public void setInvoiced(boolean szamlazas);

    public Date getCancellationTime();

    public void setCancellationTime(Date toroles_ido);

    public User getCanceller();

    public void setCanceller(User torolte);

    public DataTable getData();

    public void setData(DataTable data);

    public TaxRate getTaxRate();

    public void setTaxRate(TaxRate afa);

    public BigDecimal getDiscountRate();

    public void setDiscountRate(BigDecimal engedmeny);

    public BigDecimal getDeposit();

    public void setDeposit(BigDecimal elolegezes);
    
    /**
     * Payable and profit have only getters in this interface, with no matching setter.
     */
    public BigDecimal getPayable();

    public User getCloser();

    public void setCloser(User statuszvalto);

    public Date getCreated();

    public void setCreated(Date letrehozas_ido);

    public Date getCompletionTime();

    public void setCompletionTime(Date befejezes_ido);

    public User getCompleter();

    public void setCompleter(User befejezte);

    public Date getDeadline();

    public void setDeadline(Date hataridoig);

    public String getInternalNotes();

    public void setInternalNotes(String belso_megjegyzes);

    public User getOwner();

    public void setOwner(User tulaj);

    public BigDecimal getProfit();

    public Date getPaymentTime();

    public void setPaymentTime(Date fizetesIdo);

    public void setPaid(boolean kifizetve);

    public boolean isPaid();

    public Integer getInvoiceId();

    public void setInvoiceId(Integer szamla_id);
    
}

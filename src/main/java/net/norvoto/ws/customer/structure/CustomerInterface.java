/*
 * Accessors for the customer fields that Customer.set copies from one implementation to another.
 * Each getter here has a matching setter.
 */
package net.norvoto.ws.customer.structure;

import java.math.BigDecimal;

import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.module.category.Category;

public interface CustomerInterface {
    void setId(Integer id);

    Integer getId();

    Category getCategory();

    BigDecimal getDiscountRate();

    void setDiscountRate(BigDecimal discountRate);

    void setCategory(Category category);

    String getVatNumber();

    void setVatNumber(String vatNumber);

    void setNotes(String jegyzetek);

    String getNotes();

    DataTable getData();

    void setData(DataTable data);

    Addresses getAddresses();

    void setAddresses(Addresses a);

    /**
     * The tax flags are Boolean rather than boolean, so null stands for unknown and is left out of
     * the status text Customer builds.
     */
    Boolean isTaxpayer();

    void setTaxpayer(Boolean taxpayer);

    Boolean isDomestic();

    void setDomestic(Boolean domestic);
}

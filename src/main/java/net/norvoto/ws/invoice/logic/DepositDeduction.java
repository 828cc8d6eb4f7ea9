/*
 * Works out which deposit items to add for a record connection so that deposit already invoiced
 * but not yet deduced is balanced. The static doDeduction builds an instance and runs the
 * calculation once. Afterwards, getItems and hasDepositItems expose the created items, and the two
 * number methods load the invoices whose deposit items fed the calculation. Both lists are filled
 * only when the invoiced deposit sum exceeds the deduced one.
 */
package net.norvoto.ws.invoice.logic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxRateComparator;

/**
 * Deposit deduction logic.
 */
public class DepositDeduction {

  private final RecordConnection connection;
  private final List<Item> items = new ArrayList<>();

  /**
   * Holds the ids of the invoices owning the loaded deposit items. The TreeSet keeps them
   * ascending, and each id appears once.
   */
  private final Set<Integer> invoiceIds = new TreeSet<>();

  /**
   * Start deposit deduction.
   * @param connection a {@link RecordConnection}
   * @return a {@link DepositDeduction}
   */
  public static DepositDeduction doDeduction(RecordConnection connection) {
    DepositDeduction deduction = new DepositDeduction(connection);
    deduction.findItemsForDepositDeduction();
    return deduction;
  }

  private DepositDeduction(RecordConnection connection) {
    this.connection = connection;
  }

  /**
   * @return returns {@link Item} list
   */
  public List<Item> getItems() {
    // Returns the internal list itself, so changes made by the caller change this object's items.
    return items;
  }

  /**
   * @return returns true if there are deposit items
   */
  public boolean hasDepositItems() {
    return !this.items.isEmpty();
  }

  private void findItemsForDepositDeduction() {
    items.clear();
    invoiceIds.clear();
    BigDecimal invoicedDeposit = Invoice.getSumForObject(connection, true);
    BigDecimal deducedDeposit = Invoice.getDeducedDepositForObject(connection);
    invoicedDeposit = Format.clarify(invoicedDeposit, deducedDeposit);
    // Only a positive difference produces items. When the sums are equal, or less has been
    // invoiced, the items list and the invoice ids stay empty.
    if (invoicedDeposit.compareTo(deducedDeposit) > 0) {
      BigDecimal sum = invoicedDeposit.subtract(deducedDeposit);

      List<InvoiceItem> invoiceDepositItems = InvoiceItemEntityHandler.loadNonCancelledItemList(connection, true);
      List<InvoiceItem> deducedDepositItems = InvoiceItemEntityHandler.loadNonCancelledItemList(connection, false, true);

      Map<TaxRate, BigDecimal> invoiceValues = new LinkedHashMap<>();
      // Gross sums are totalled per tax rate, so three items at one rate become one entry.
      for (InvoiceItem i : invoiceDepositItems) {
        BigDecimal value = invoiceValues.get(i.getTaxRate());
        value = value == null ? i.getGrossSum() : value.add(i.getGrossSum());
        invoiceValues.put(i.getTaxRate(), value);
        invoiceIds.add(i.getInvoiceId());
      }

      Map<TaxRate, BigDecimal> deducedValues = new LinkedHashMap<>();
      for (InvoiceItem i : deducedDepositItems) {
        BigDecimal value = deducedValues.get(i.getTaxRate());
        value = value == null ? i.getGrossSum() : value.add(i.getGrossSum());
        deducedValues.put(i.getTaxRate(), value);
      }

      boolean problem = false;
      // Subtracts the deduced total from the invoiced total at each rate. A rate with deduced but
      // no invoiced value, or with more deduced than invoiced, marks a problem; the latter rate is
      // dropped entirely. A rate reduced to zero is dropped too.
      for (Map.Entry<TaxRate, BigDecimal> e : deducedValues.entrySet()) {
        BigDecimal value = invoiceValues.get(e.getKey());
        if (value == null) {
          problem = true;
        } else if (value.compareTo(e.getValue()) < 0) {
          problem = true;
          invoiceValues.remove(e.getKey());
        } else {
          value = value.add(e.getValue().negate());
          if (Format.clarify(value, BigDecimal.ZERO).equals(BigDecimal.ZERO)) {
            invoiceValues.remove(e.getKey());
          } else {
            invoiceValues.put(e.getKey(), value);
          }
        }
      }

      if (problem) {
        Io.showWarningMessage(InvoiceBundle.getString("INVOICE_FIND_DEPOSIT_PRODUCTS"),
            InvoiceBundle.getString("INVOICE_ERROR_FIND_DEPOSIT_PRODUCTS"));
      }

      // The comparator receives the remaining values, and the resulting order decides which rates
      // are used first when the difference is filled.
      Map<TaxRate, BigDecimal> sortedValues = new TreeMap<>(new TaxRateComparator(invoiceValues));
      sortedValues.putAll(invoiceValues);

      BigDecimal addedSum = BigDecimal.ZERO;
      // Adds one deposit item per rate until the difference is covered, cutting the last item down
      // to fit. Example: a difference of 100 with rates valued 60 then 70 gives items of 60 and
      // 40, and then the loop stops.
      for (Map.Entry<TaxRate, BigDecimal> e : sortedValues.entrySet()) {
        BigDecimal forAdd = e.getValue();
        BigDecimal sumAfterAdd = addedSum.add(forAdd);
        if (sumAfterAdd.compareTo(sum) > 0) {
          forAdd = sum.subtract(addedSum);
          addedSum = addedSum.add(forAdd);
        } else {
          addedSum = sumAfterAdd;
        }
        Item item = ItemLogic.createDepositItem(e.getKey(), forAdd, true);
        items.add(item);
        if (addedSum.compareTo(sum) >= 0) {
          break;
        }
      }
    }
  }

  /**
   * @return returns the comma separated reference numbers of the deduced deposit invoices
   */
  public String getBalancedDepositInvoiceNumbers() {
    StringBuilder sb = new StringBuilder();
    Invoice invoice = new Invoice();
    // One Invoice object is reused, reset by id and reloaded for each id, and the reference
    // numbers are joined in ascending id order.
    for (Integer id : invoiceIds) {
      invoice.setId(id);
      Database.getInstance().getEntityHandler().load(invoice);
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(invoice.getReferenceNumber());
    }
    return sb.toString();
  }

  /**
   * @return returns the set of invoice numbers
   */
  public Set<String> getBalancedDepositInvoiceNumberSet() {
    // The set is sorted by reference number, and equal numbers collapse into one entry.
    Set<String> set = new TreeSet<>();
    Invoice invoice = new Invoice();
    for (Integer id : invoiceIds) {
      invoice.setId(id);
      Database.getInstance().getEntityHandler().load(invoice);
      set.add(invoice.getReferenceNumber());
    }
    return set;
  }

}

/*
 * Provides static entry points for looking up invoices and their reference numbers. Each method
 * passes its arguments straight to the matching InvoiceEntityHandler method and returns that
 * result unchanged.
 */
package net.norvoto.ws.invoice.logic;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;

/**
 * Invoice logic class.
 */
public class InvoiceLogic {

  public static Set<String> getReferenceNumbers(Date date, String filter) {
    return InvoiceEntityHandler.getReferenceNumbers(date, filter);
  }
  public static Map<String, String> getReferenceNumbersWithCustomer(Date date, String filter) {
    return InvoiceEntityHandler.getReferenceNumbersWithCustomer(date, filter);
  }

  /**
   * Any SQLException from the handler propagates to the caller, and the same holds for
   * getInvoiceForReference.
   */
  public static Invoice getInvoiceForNumber(String referenceNumber) throws SQLException {
    return InvoiceEntityHandler.getInvoiceForNumber(referenceNumber);
  }

  public static Invoice getInvoiceForReference(String reference) throws SQLException {
    return InvoiceEntityHandler.getInvoiceForReference(reference);
  }

}

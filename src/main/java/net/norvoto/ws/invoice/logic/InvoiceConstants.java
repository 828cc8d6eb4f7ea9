package net.norvoto.ws.invoice.logic;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;

/**
 * Constants regarding invoices
 */
public class InvoiceConstants {
  
  /** Max cash sum running month */
  public static final BigDecimal MONTHLY_CASH_LIMIT = new BigDecimal("1500000");

  /**
   * Holds only static constants and cannot be created.
   */
  private InvoiceConstants() {
  }

  /** Minimum date from incomming invoices can be downloaded */
  public static final java.util.Date MIN_INCOMMING_INVOICE_DOWNLOAD_DATE = Date.valueOf(LocalDate.of(2024, 7, 1));

  /** Cashbook.hu api v3 endpoint */
  public static final String CASHBOOK_ENDPOINT = "https://cashbook.hu/api/v3/document/pool/osa";

  /** Cashbook.io api v3 test endpoint */
  public static final String CASHBOOK_ENDPOINT_TEST = "https://cashbook.io/api/v3/document/pool/osa";

}

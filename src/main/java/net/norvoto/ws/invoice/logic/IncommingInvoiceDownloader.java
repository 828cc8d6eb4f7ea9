package net.norvoto.ws.invoice.logic;

import java.util.Date;
import java.util.concurrent.Future;

import net.norvoto.ws.invoice.surface.nav.onlineinvoice.ManageIncommingInvoicesTask;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceManager;
import net.norvoto.ws.system.StartStop;
import net.norvoto.ws.system.WsConfig;

/**
 * Downloads incomming invoices from NAV.
 */
public class IncommingInvoiceDownloader implements StartStop {

  private Date startDate;
  private Date endDate;
  
  private ManageIncommingInvoicesTask task;
  private Future future;

  private boolean createCertificate = true;

  @Override
  public void start() {
    // Nothing starts until both dates are set. In simple mode nothing starts at all.
    if (startDate != null && endDate != null) {
      if (WsConfig.simple) {
        return;
      }
      Object[] data = OnlineInvoiceManager.downloadInvoices(
          startDate, endDate, createCertificate);
      // Element 0 of the returned array holds the Future and element 1 holds the task.
      this.future = (Future) data[0];
      this.task = (ManageIncommingInvoicesTask) data[1];
    }
  }

  @Override
  public void stop() {
    // Stop cancels the task but keeps the Future. A second stop call does nothing.
    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  /**
   * Sets download start date.
   * @param startDate a {@link Date}
   */
  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  /**
   * Sets download end date.
   * @param endDate a {@link Date}
   */  
  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  /**
   * @return actual downloaded count
   */
  public int getDownloaded() {
    // These getters need a running task. Before start, or after stop, task is null and the call
    // throws a NullPointerException.
    return this.task.getDowloaded();
  }

  /**
   * @return number of downloadable invoices
   */
  public int getDownloadable() {
    return this.task.getMaxDownloadable();
  }

  /**
   * @return the invoice being downloaded at the moment
   */
  public String getActual() {
    return this.task.getDownloadingAtMoment();
  }

  /**
   * @return true if downloader is running
   */
  public boolean isRunning() {
    return this.task != null && this.task.isRunning();
  }

  /**
   * @return actual invoice downloader future
   */
  public Future getFuture() {
    return this.future;
  }

  /**
   * Sets whether a certificate should be created.
   * @param createCertificate a boolean
   */
  public void setCreateCertificate(boolean createCertificate) {
    this.createCertificate = createCertificate;
  }

}

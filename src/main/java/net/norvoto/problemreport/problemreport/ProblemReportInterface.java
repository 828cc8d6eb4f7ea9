/*
 * Declares the properties of a problem report: id, state, lifecycle dates, linked thing and
 * customer ids, notes, a DataTable, and net, tax and paid amounts.
 */
package net.norvoto.problemreport.problemreport;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.datatable.DataTable;

public interface ProblemReportInterface {

    Integer getId();

    void setId(Integer value);

    ProblemReportState getState();

    void setState(ProblemReportState value);

    Date getCreated();

    void setCreated(Date value);

    Date getDeadline();

    void setDeadline(Date value);

    Date getCompletionTime();

    void setCompletionTime(Date value);

    Date getClosingTime();

    void setClosingTime(Date value);

    Date getCancellationTime();

    void setCancellationTime(Date value);

    Integer getThingId();

    void setThingId(Integer value);

    String getNotes();

    void setNotes(String value);

    DataTable getData();

    void setData(DataTable value);

    /**
     * Accepts another implementation of this same interface.
     */
    void set(ProblemReportInterface x);

    /**
     * The HTML page treats null amounts as zero and derives gross as net plus tax.
     */
    void setNetSum(BigDecimal value);

    BigDecimal getNetSum();

    void setTaxSum(BigDecimal value);

    BigDecimal getTaxSum();

    void setPaidSum(BigDecimal value);

    BigDecimal getPaidSum();

    Integer getCustomerId();

    void setCustomerId(Integer value);

}

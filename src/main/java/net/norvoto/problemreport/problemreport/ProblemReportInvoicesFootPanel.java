/*
 * Shows the invoices of one problem report. setObjects picks the ProblemReport from the given
 * objects and points the table's database filter at its "WORKSHEET" connection, showTab is true
 * only after a report is accepted, and fillTab refills the table.
 */
package net.norvoto.problemreport.problemreport;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;

public class ProblemReportInvoicesFootPanel extends InvoicesFootPanel {

    private ProblemReport report;

    public ProblemReportInvoicesFootPanel() {
        super();
        table.setKey("worksheet.footer.invoices");

    }

    private void initComponents() {

    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setProblemReport((ProblemReport) Tools.filterObject(objects, ProblemReport.class));
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return report != null;
    }

    protected void setProblemReport(ProblemReport x) {
        // A report without id or table name clears the table and hides the tab, so no stale rows
        // remain.
        if (x == null || x.getId() == null || x.getTableName() == null) {
            table.clear();
            report = null;
            return;
        }

        report = x;

        this.table.setDatabaseSource(true);
        // The id is concatenated into the filter as an integer.
        this.table.setFilter("CONNECTION_KEY='WORKSHEET' AND CONNECTION_ID=" + x.getId());

    }

}

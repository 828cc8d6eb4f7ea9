/*
 * Lists, in a footer tab, the invoices connected to one worksheet. setObjects picks a Worksheet
 * from the selection and points the table filter at it. fillTab then refills or clears the table,
 * and showTab shows the tab only while a worksheet is set.
 */
package net.norvoto.worksheet.worksheet;

import java.awt.BorderLayout;
import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;

public class WorksheetInvoicesFootPanel extends InvoicesFootPanel
{
    private WorksheetInterface worksheet;

    /**
     * Creates new form WorksheetInvoicesFootPanel
     */
    public WorksheetInvoicesFootPanel()
    {
        table.setKey("worksheet.footer.invoices");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        setWorksheet(Tools.filterObject(objects, Worksheet.class));
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices)
    {
        if (worksheet != null)
        {
            table.refill();
        }
        else
        {
            table.clear();
        }
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices)
    {
        return worksheet != null;
    }

    /**
     * A null or unsaved worksheet gets the filter "1=0", which matches no rows. Otherwise rows are
     * filtered by connection key and id; for example, id 42 ends the filter with
     * "CONNECTION_ID=42".
     */
    protected void setWorksheet(WorksheetInterface x)
    {
        if (x == null || x.getId() == null || "WORKSHEET" == null)
        {
            worksheet = null;
            table.setFilter("1=0");
        }
        else
        {
            worksheet = x;
            table.setFilter("CONNECTION_KEY ='WORKSHEET'  AND CONNECTION_ID=" + x.getId());
        }
    }

    private void initComponents()
    {

        setLayout(new BorderLayout());
    }
}

/*
 * Invoice footer panel limited to the selected customer. setObjects picks the Customer out of the
 * selection. setCustomer either clears the table or filters it on the customer's id, for example
 * T.CUSTOMER_ID=42. showTab shows the tab only while a customer is set, and fillTab reloads the
 * table.
 */
package net.norvoto.worksheet.integration;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;

public class CustomerInvoicesFootPanel extends InvoicesFootPanel
{
    private Customer customer;

    public CustomerInvoicesFootPanel()
    {
        table.setKey("customer.footer.invoices");
    }

    private void initComponents()
    {
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        setCustomer((Customer) Tools.filterObject(objects, Customer.class));
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices)
    {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices)
    {
        return customer != null;
    }

    protected void setCustomer(Customer x)
    {
        // A customer without an id has no invoices to filter on, so the table is emptied instead.
        if (x == null || x.getId() == null) {
            table.clear();
            customer = null;
            return;
        }

        customer = x;
        table.setFilter("T.CUSTOMER_ID=" + x.getId());
    }
}

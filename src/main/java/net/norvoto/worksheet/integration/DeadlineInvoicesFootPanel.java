/*
 * Invoice footer panel listing invoices tied to a selected customer or thing, directly or through
 * related records. The constructor joins THING for invoices connected to a thing, WORKSHEET for
 * invoices connected to a worksheet, and THING_2 as that worksheet's thing. setObjects clears all
 * three selections, then hands the first matching element to its setter, and showTab shows the tab
 * if any of them is set.
 */
package net.norvoto.worksheet.integration;

import java.util.Collection;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;
import net.norvoto.ws.thing.structure.Thing;

public class DeadlineInvoicesFootPanel extends InvoicesFootPanel
{
    private Customer customer;
    private Thing thing;

    public DeadlineInvoicesFootPanel()
    {
        table.setKey("customer.footer.invoices");
        table.addExtraConnection("LEFT OUTER JOIN THING ON T.CONNECTION_KEY='THING' AND T.CONNECTION_ID=THING.THING_ID");
        table.addExtraConnection("LEFT OUTER JOIN WORKSHEET ON T.CONNECTION_KEY='WORKSHEET' AND T.CONNECTION_ID=WORKSHEET.WORKSHEET_ID");
        table.addExtraConnection("LEFT OUTER JOIN THING AS THING_2 ON WORKSHEET.THING_ID=THING_2.THING_ID");
    }

    private void initComponents()
    {
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        customer = null;
        thing = null;
        // Resetting all three makes showTab false when no element matches.
        object = null;

        // The first element of a matching type decides. A Customer or Thing is checked before the
        // generic database object case.
        for (Object o : objects) {
            if (o instanceof Customer) {
                setCustomer((Customer) o);
                return;
            } else if (o instanceof Thing) {
                setThing((Thing) o);
                return;
            } else if (o instanceof DatabaseObjectInterface) {
                setDatabaseObject((DatabaseObjectInterface) o);
                return;
            }
        }
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices)
    {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices)
    {
        return customer != null || thing != null || object != null;
    }

    protected void setCustomer(Customer x)
    {
        if (x == null || x.getId() == null) {
            customer = null;
            table.clear();
            return;
        }

        customer = x;
        // For customer 7 this matches invoices connected to customer 7, invoices on a thing owned
        // by 7, and invoices on a worksheet whose thing is owned by 7.
        table.setFilter("(T.CONNECTION_KEY='CUSTOMER' AND T.CONNECTION_ID=" + x.getId() + ") OR THING.CUSTOMER_ID=" + x.getId() + " OR THING_2.CUSTOMER_ID=" + x.getId());
    }

    protected void setThing(Thing x)
    {
        if (x == null || x.getId() == null) {
            thing = null;
            table.clear();
            return;
        }

        thing = x;
        // Matches invoices on the thing itself or on any worksheet done for that thing.
        table.setFilter("(T.CONNECTION_KEY='THING' AND T.CONNECTION_ID=" + x.getId() + ") OR WORKSHEET.THING_ID=" + x.getId());
    }
}

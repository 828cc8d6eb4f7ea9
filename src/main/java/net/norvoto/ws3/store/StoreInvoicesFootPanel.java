/*
 * Footer tab listing the invoices tied to one selected store movement. setObjects picks the
 * movement and sets the table's SQL filter. showTab and fillTab then read that stored movement to
 * decide visibility and whether to refill or clear, so setObjects must run first.
 */
package net.norvoto.ws3.store;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;

/**
 * 
 * Maso pro skladový dok má jen jiné filtry
 *
 */
public class StoreInvoicesFootPanel extends InvoicesFootPanel {
    
    private MovementInterface movement;

    public StoreInvoicesFootPanel() {
        table.setKey("store.footer.invoices");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setMovement(Tools.filterObject(objects, Movement.class));
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if(movement!=null) {
            /* Vyplň */
            table.refill();
        } else {
            /* Nic */
            table.clear();
        }
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return movement!=null;
    }

    protected void setMovement(MovementInterface x) {
        if(x==null || x.getId()==null) {
            movement = null;
            // The filter 1=0 matches no row, so the table stays empty while no movement is held.
            table.setFilter("1=0");
        } else {
            movement = x;
            if(x.getInvoiceId() != null) {
                // With invoice id 12 and movement id 5 this yields INVOICE_ID=12 OR
                // (CONNECTION_KEY='PRODUCT_MOVEMENT' AND CONNECTION_ID=5).
                table.setFilter("INVOICE_ID=" + x.getInvoiceId() + " OR (CONNECTION_KEY='PRODUCT_MOVEMENT' AND CONNECTION_ID=" + x.getId() + ")");
            } else {
                table.setFilter("CONNECTION_KEY ='PRODUCT_MOVEMENT'  AND CONNECTION_ID=" + x.getId());
            }
        }
    }
    
}

/*
 * Table filter offering every online invoice state, copied into a new list and handed to the
 * icon-type filter base.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

public class InvoiceStateTableFilter extends IconTypeTableFilter {

    private static final long serialVersionUID = -4487322765430323654L;
    
    public InvoiceStateTableFilter() {
        List<IconType> list = new ArrayList<IconType>();
        list.addAll(OnlineInvoiceState.VALUES);
        setTypes(list);
    }
    
}

package net.norvoto.ws.invoice.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

/**
 * Számlatétel típus szerinti szűrő (termék, szolgáltatás).
 */
public class InvoiceItemTypeTableFilter extends IconTypeTableFilter {

    private static final long serialVersionUID = 1L;

    public InvoiceItemTypeTableFilter() {
        List<IconType> list = new ArrayList<IconType>();
        list.addAll(InvoiceItemType.TYPES);
        setTypes(list);
    }

}

package net.norvoto.ws.invoice.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

/**
 * Számla típus szerinti szűrő: az összes számla típus választható.
 */
public class InvoiceTypeTableFilter extends IconTypeTableFilter {

    private static final long serialVersionUID = 1L;

    public InvoiceTypeTableFilter() {
        List<IconType> list = new ArrayList<IconType>();
        list.addAll(InvoiceType.TYPES);
        setTypes(list);
    }

}

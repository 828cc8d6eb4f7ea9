package net.norvoto.ws.invoice.surface.user;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.item.structure.MasterItem;

/**
 * Footer tab of the item module: the invoices that have the selected master item among their
 * items.
 */
public class ItemInvoicesFootPanel extends InvoicesFootPanel {

    private static final long serialVersionUID = 1L;

    private MasterItem item;

    public ItemInvoicesFootPanel() {
        super(MasterItem.class);
        table.setKey("item.footer.invoices");
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        MasterItem x = Tools.filterObjectStrict(objects, MasterItem.class);
        item = x != null && x.getId() != null ? x : null;
        table.setFilter(item == null ? "1=0" : "T.INVOICE_ID IN (SELECT INVOICE_ID FROM INVOICE_ITEM WHERE MASTER_ITEM_ID=" + item.getId() + ")");
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return item != null;
    }
}

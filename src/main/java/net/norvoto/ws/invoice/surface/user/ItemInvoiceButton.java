package net.norvoto.ws.invoice.surface.user;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemUserLogic;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.Log;

/**
 * Button of the item module: a new outgoing invoice with the selected master items as its items.
 */
public class ItemInvoiceButton extends AbstractEmbeddedButton {

    private static final long serialVersionUID = 1L;

    private final List<MasterItem> selected = new ArrayList<>();

    public ItemInvoiceButton() {
        super(InvoiceBundle.getString("INVOICE_CREATE_INVOICE"), false);
        setFocusable(false);
        setIcon(Invoice.getIcon(32));
    }

    @Override
    public void setComponent(Object component) {
        super.setComponent(component);
        selected.clear();
        if (component instanceof AutoCloseableIteratorProvider<?> provider) {
            try (AutoCloseableIterator<?> i = provider.iterator(false)) {
                while (i.hasNext()) {
                    Object o = i.next();
                    if (o instanceof MasterItem) {
                        selected.add((MasterItem) o);
                    }
                }
            } catch (Exception ex) {
                Log.error("Selected items for invoice.", ex);
            }
        }
        setEnabled(!selected.isEmpty());
    }

    @Override
    public void refreshVisibility() {
        setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
    }

    @Override
    public void action(ActionListener listener) {
        if (selected.isEmpty()) {
            return;
        }
        List<Item> items = new ArrayList<>();
        try {
            for (MasterItem m : selected) {
                Item item = ItemUserLogic.createItemFromMaster(m, ItemDirection.OUTWARD, true);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            Log.error("Create invoice items from master items.", ex);
            return;
        }
        InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
        d.setItems(items);
        Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class, d).object;
        if (i != null && listener != null) {
            listener.actionPerformed(new SuccessActionEvent(this));
        }
    }
}

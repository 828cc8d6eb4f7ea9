/*
 * Footer tab that lists the items of one invoice found among the currently selected objects.
 * setObjects picks the Invoice out of the selection and loads its items into the table from memory
 * rather than the database. showTab shows the tab only while such an invoice is held, and
 * updateTitle adds the item count to the tab title. initialize and deinitialize are passed through
 * to the table.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;

public class InvoiceExternalItemsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer {
    
    private static final ResourceBundle     bundle = InvoiceBundle.getResource();
    private              Invoice            invoice;
    private              InvoiceItemTablePanel table;

    /**
     * Configures the shared table: it stores objects, hides its filter bar, auto-hides its page
     * bar, hides the TYPE column by default and does not save sorting.
     */
    public InvoiceExternalItemsFootPanel() {
        initComponents();
        table.setKey("invoice.footer.items");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        table.setStoreObjects(true);
        table.setDefaultVisibility(InvoiceItemTablePanel.COLUMNS.TYPE, false);
        table.getTable().setSaveSorting(false);
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setInvoice((Invoice)Tools.filterObject(objects, Invoice.class));
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return invoice != null;
    }

    /**
     * The record count is read right away, while the title is changed later on the event thread.
     * The change is skipped if the tabbed pane is no longer showing by then. For example, 3 items
     * give "title (3)" and 0 items give the plain title.
     */
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
        if (getParent() instanceof JTabbedPane) {
            JTabbedPane     tabbedPane = (JTabbedPane)getParent();
            int             n          = table.getRecordCount();
            SwingUtilities.invokeLater(() -> {
                if (tabbedPane.isShowing())
                    Tools.updateTab(tabbedPane, this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ")");
            });
        }
    }
    
    /**
     * An invoice with no id is handled like no invoice: the table is cleared and showTab then
     * hides the tab. A saved invoice replaces the table content with its own items, and a null
     * item list leaves the table empty.
     */
    private void setInvoice(Invoice x) {
        if (x != null && x.getId() != null) {
            invoice = x;
            table.clear();
            table.setDatabaseSource(false);
            if (x.getItems() != null)
                for (InvoiceItem item : x.getItems())
                    table.addObject(item, false);
        } else {
            invoice = null;
            table.clear();
        }
    }

    @Override
    public void initialize() {
        table.initialize();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    public Class getObjectClass() {
        return null;
    }

    public String getTabTitle() {
        return bundle.getString("INVOICE_ITEMS");
    }

    public Icon getTabIcon() {
        return InvoiceItemType.PRODUCT_TYPE.getIcon(22);
    }

    private void initComponents() {
        table = new InvoiceItemTablePanel();
        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);
    }
}

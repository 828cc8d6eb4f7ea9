package net.norvoto.ws.invoice.surface.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;

/**
 * Footer tab listing the invoices of the selected record: the invoices connected to it, or for a
 * number range the invoices numbered from it. Subclasses set their own filter.
 */
public class InvoicesFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer {

    private static final long serialVersionUID = 1L;

    protected InvoiceTablePanel table;
    private final Class<?> objectClass;
    /** The selected record whose invoices are listed; null when none. */
    protected DatabaseObjectInterface object;
    private boolean popupAllowed = true;

    public InvoicesFootPanel() {
        this(null);
    }

    public InvoicesFootPanel(Class<?> objectClass) {
        this.objectClass = objectClass;
        table = new InvoiceTablePanel();
        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);
        table.setKey(objectClass == null ? "invoice.footer.invoices" : objectClass.getSimpleName().toLowerCase() + ".footer.invoices");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        table.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (popupAllowed && e.isPopupTrigger() && table.getSelectedObjectCount() > 0) {
                    Database.getInstance().getUserEntityHandler().popup(e.getComponent(), table, null, 22, e.getX(), e.getY());
                }
            }
        });
    }

    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        if (objectClass == null) {
            return;
        }
        Object o = Tools.filterObject(objects, objectClass);
        setDatabaseObject(o instanceof DatabaseObjectInterface ? (DatabaseObjectInterface) o : null);
    }

    /**
     * Lists the invoices connected to the record, or for a number range those numbered from it.
     */
    protected void setDatabaseObject(DatabaseObjectInterface x) {
        object = x != null && x.getId() != null ? x : null;
        if (object == null) {
            table.setFilter("1=0");
        } else if (object instanceof InvoiceRange) {
            table.setFilter("T.RANGE_ID=" + object.getId());
        } else {
            table.setFilter("T.CONNECTION_KEY='" + object.getTableName() + "' AND T.CONNECTION_ID=" + object.getId());
        }
    }

    public InvoiceTablePanel getTable() {
        return table;
    }

    public void refill() {
        table.refill();
    }

    public void clear() {
        table.clear();
    }

    /**
     * Switches the right-click menu of the listed invoices on or off (off inside an editor
     * dialog).
     */
    public void allowPopup(boolean allow) {
        popupAllowed = allow;
    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return object != null;
    }

    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
        if (getParent() instanceof JTabbedPane) {
            JTabbedPane tabbedPane = (JTabbedPane) getParent();
            int n = table.getRecordCount();
            SwingUtilities.invokeLater(() -> {
                if (tabbedPane.isShowing())
                    Tools.updateTab(tabbedPane, this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ")");
            });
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
        return objectClass;
    }

    public String getTabTitle() {
        return InvoiceBundle.getString("INVOICE_INVOICES");
    }

    public Icon getTabIcon() {
        return Invoice.getIcon(22);
    }
}

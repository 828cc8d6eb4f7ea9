/*
 * Footer tab that lists the things of the customer found among the currently selected objects,
 * using a ThingTable filtered by CUSTOMER_ID. setObjects sets or clears the customer, and showTab
 * hides the tab while none is set. fillTab reloads the table, and updateTitle adds the record
 * count to the tab title. Double-click, Enter and a popup item load the selected Thing fully and
 * show it in a separate HTML window. A right-click or the context-menu key opens a popup built for
 * the current selection.
 */
package net.norvoto.problemreport.thing;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class ThingsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {

    /**
     * The customer whose things are listed; it is null when the selection holds no customer or
     * that customer has no id, which also hides the tab.
     */
    private Customer customer;
    private ThingTable table;

    public ThingsFootPanel() {
        // initComponents must run first, because it creates the table that the remaining calls
        // configure and on which this panel listens for mouse and key events.
        initComponents();
        table.setKey("thing.footer.things");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        table.getTable().setSaveSorting(false);
    }

    private void initComponents() {
        table = new ThingTable();

        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        // The customer picked from the selection is cast and passed on, and setCustomer treats
        // null as no customer; indices are not used.
        setCustomer((Customer)Tools.filterObject(objects, Customer.class));
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return customer != null;
    }

    @Override
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
        if(getParent() instanceof JTabbedPane) {
            JTabbedPane fTabbedPane = (JTabbedPane)getParent();
            // The count is read now but applied later on the event thread: with 5 records the
            // title becomes "Tárgyak (5)", and with 0 it stays "Tárgyak".
            final int n = table.getRecordCount();
            SwingUtilities.invokeLater(() -> {
                // Skips the update if the tabbed pane is no longer showing by the time the
                // deferred call runs.
                if(fTabbedPane.isShowing())
                    Tools.updateTab(fTabbedPane, ThingsFootPanel.this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ')');
            });
        }
    }

    private void setCustomer(Customer x) {
        // Both a customer and its id are required, because the id becomes part of the SQL filter;
        // otherwise the table is emptied.
        if(x != null && x.getId() != null) {
            customer = x;
            table.setDatabaseSource(true);
            table.setFilter("T.CUSTOMER_ID=" + x.getId());
        } else {
            customer = null;
            table.clear();
        }
    }

    private void openInWindow() {
        try {
            // Maps the selected view row to the record's database index; a null index leaves the
            // method without opening anything.
            Integer i = table.getDbIndex(table.getTable().getSelectedRow());
            if(i != null) {
                Thing x = new Thing();
                x.setId(i);
                // The table supplies only the id, so the full Thing is loaded from the database
                // before it is displayed.
                Database.getInstance().getEntityHandler().load(x);

                HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
                display.setObject(x);

                DisplayerFrame df = new DisplayerFrame(display, Thing.getName() + ": " + x.getId(), Thing.getIcon(22));
                df.setVisible(true);
            }
        } catch (Exception e) {
            Log.error("Open in window.", e);
            Io.showErrorMessage("Tárgy megnyitása ablakban.", "Hiba a tárgy megnyitása során.");
        }
    }

    @Override
    public String getTabTitle() {
        return "Tárgyak";
    }

    @Override
    public Icon getTabIcon() {
        return TangoIcon.get("categories/applications-systems", 22);
    }

    @Override
    public void initialize() {
        table.initialize();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    @Override
    public Class getObjectClass() {
        return null;
    }

    /**
     * The popup is rebuilt for each request, so its items act on the Thing selected at that
     * moment; with no selection it has no items.
     */
    private class TablePopup extends JPopupMenu {

        TablePopup() {
            JMenuItem menuItem;
            final Thing selectedThing = table.getSelectedObject();

            if(selectedThing != null) {
                menuItem = new JMenuItem("Szerkeszt");
                menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // setVisible resolves to the enclosing popup, which closes it before the
                        // edit starts.
                        setVisible(false);
                        selectedThing.edit();
                    }
                });
                add(menuItem);

                JMenu subMenu = new JMenu("Nyomtat");
                subMenu.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
                subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
                subMenu.setIcon(TangoIcon.get("actions/print", 16));
                // The selected Thing fills the print submenu itself and receives the popup along
                // with it.
                selectedThing.addPrintPopupItems(this, subMenu, 16);
                add(subMenu);

                addSeparator();

                menuItem = new JMenuItem("Megnyitás új ablakban");
                menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(TangoIcon.get("actions/window-new", 16));
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        openInWindow();
                    }
                });
                add(menuItem);

                addSeparator();

                subMenu = new JMenu("Másolás vágólapra");
                subMenu.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
                subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
                subMenu.setIcon(TangoIcon.get("actions/edit-copy", 16));
                selectedThing.addCopyPopupItems(this, subMenu, 16);
                add(subMenu);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any click count above one, such as a double-click, opens the selected thing.
        if(e.getClickCount() > 1)
            openInWindow();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Releasing the right button shows a fresh popup at the pointer position.
        if(e.getButton() == MouseEvent.BUTTON3)
            new TablePopup().show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Key actions apply only while a row is selected.
        if(table.hasSelection()) {
            if(e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                Component source = (Component)e.getSource();
                Component pComponent = source.getParent();

                // The context-menu key gives no pointer position, so the popup is centered on the
                // parent of the component that received the key.
                new TablePopup().show(pComponent, pComponent.getSize().width / 2, pComponent.getSize().height / 2);
            } else if(e.getKeyCode() == KeyEvent.VK_ENTER)
                openInWindow();
        }
    }
}

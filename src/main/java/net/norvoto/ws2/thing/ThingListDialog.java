/*
 * Wraps a ThingTable in a dialog panel. The user selects rows and confirms with Enter or a
 * double-click, which marks the dialog as OK and hides it. The caller then reads the selection
 * through getSelectedItems or getSelectedItem. Both map table rows to database ids and load a
 * fresh Thing for each id. initialize must run before display, since it both sets up and fills the
 * table.
 */
package net.norvoto.ws2.thing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;

/**
 * Dialog listing things for selection.
 */
public class ThingListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener {

    private ThingTable table;

    /**
     * Creates new form ThingListDialog
     */
    public ThingListDialog() {
        initComponents();
        // The mouse and key listeners go on the inner table, where clicks and keystrokes arrive.
        table.setKey("thing.listDialog");
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        addFocusListener(this);
    }

    /**
     * Returns one freshly loaded thing per selected row, skipping rows for which getDbIndex gives
     * null. With no selection the list is empty.
     */
    public List<Thing> getSelectedItems() {
        List<Thing> list = new ArrayList<>();
        SortableFilterableTable t = table.getTable();
        int[] rows = t.getSelectedRows();
        for (int i : rows) {
            Integer dbi = table.getDbIndex(i);
            if (dbi != null) {
                Thing c = new Thing();
                c.setId(dbi);
                Database.getInstance().getEntityHandler().load(c);
                list.add(c);
            }
        }
        return list;
    }

    public Thing getSelectedItem() {
        SortableFilterableTable t = table.getTable();
        // getSelectedRow gives -1 when no row is selected. Null is returned whenever getDbIndex
        // yields null.
        int row = t.getSelectedRow();

        Integer dbi = table.getDbIndex(row);
        if (dbi != null) {
            Thing c = new Thing();
            c.setId(dbi);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }

    private void initComponents() {
        table = new ThingTable();

        setMaximumSize(new Dimension(1280, 768));
        setMinimumSize(new Dimension(640, 480));
        setPreferredSize(new Dimension(1280, 768));
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

    /**
     * @param m value of selectionMode
     */
    public void setSelectionMode(int m) {
        table.getTable().setSelectionMode(m);
    }

    public void initialize() {
        table.initialize();
        // The table is refilled on every initialize, so each opening shows the current rows.
        table.refill();
    }

    public void deinitialize() {
        table.deinitialize();
    }

    public String getTitle() {
        return ResourceBundle.getBundle("net/jhead/ws2/thing/Bundle").getString("THING_LIST");
    }

    public Icon getLogo() {
        return Thing.getIcon(32);
    }

    /**
     * @return the table
     */
    public ThingTable getTable() {
        return table;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Enter on the table confirms the current selection, just like a double-click.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a second or later click confirms; a single click just selects.
        if (e.getClickCount() > 1) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Forwards focus to the table so keyboard selection and Enter work right away.
        table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}

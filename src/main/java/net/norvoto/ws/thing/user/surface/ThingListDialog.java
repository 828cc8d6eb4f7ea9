/*
 * Shows a table of stored things above a toolbar of add, clone, edit, delete and open-in-window
 * buttons, and lets a surrounding dialog pick one or more rows. The constructor builds the
 * components and registers the panel as mouse, key and focus listener. Button handlers send the
 * current selection to the user entity handler and rebuild or refill the table from the report it
 * returns. Enter or a double click marks the dialog as confirmed and hides it, after which callers
 * read the choice through getSelectedItems or getSelectedItem. The table is filled only after
 * initialize, which must come after construction.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Listens on its own inner table for Enter and double clicks, and on itself for focus, so keyboard
 * and mouse confirmation work without extra wiring by the caller.
 */
public class ThingListDialog extends DialogPanel implements Initializer, KeyListener, MouseListener, FocusListener {

    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * Creates new form ThingListDialog
     */
    public ThingListDialog() {
        initComponents();
        // The key is set right after the table exists and before initialize, so the table panel's
        // stored state comes from this key.
        table.setKey("thing.listDialog");
        // Mouse and key listeners go on the inner table, where clicks and keystrokes arrive, not
        // on the panel around it.
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        addFocusListener(this);
    }

    /**
     * Returns one freshly loaded Thing per selected row. An empty selection gives an empty list.
     */
    public List<Thing> getSelectedItems() {
        List<Thing> list = new ArrayList<>();
        SortableFilterableTable t = table.getTable();
        int[] rows = t.getSelectedRows();
        for (int i : rows) {
            // Maps a view row to its database id. Rows that have no id are skipped, so the list
            // can be shorter than the number of selected rows.
            Integer dbi = table.getDbIndex(i);
            if(dbi == null) {
                continue;
            }
            
            // A new Thing with only its id set is filled in by the entity handler. That is one
            // load per row, so selecting 50 rows means 50 loads.
            Thing c = new Thing();
            c.setId(dbi);
            Database.getInstance().getEntityHandler().load(c);
            list.add(c);
        }
        return list;
    }

    /**
     * Single-choice counterpart of getSelectedItems. It returns null when the selected row has no
     * database id.
     */
    public Thing getSelectedItem() {
        SortableFilterableTable t = table.getTable();
        int row = t.getSelectedRow();
        // Whatever getSelectedRow returns is handed to getDbIndex as is. A null id is the only way
        // this method reports that nothing was chosen.
        Integer dbi = table.getDbIndex(row);
        if(dbi == null) {
            return null;
        }
    
        Thing c = new Thing();
        c.setId(dbi);
        Database.getInstance().getEntityHandler().load(c);
        return c;
    }

    /**
     * Builds the table and the toolbar with its buttons.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        table = new net.norvoto.ws.thing.user.surface.ThingTablePanel();
        toolBar = new javax.swing.JToolBar();
        add = new javax.swing.JButton();
        clone = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        delete = new javax.swing.JButton();
        openInWindow = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(640, 480));
        setPreferredSize(new java.awt.Dimension(1024, 600));
        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        // The icons are 32 pixels, and the 4-pixel empty borders bring each button to 40, which
        // fits the fixed 44 by 44 size set below.
        add.setIcon(TangoIcon.get("actions/list-add", 32));
        // The bundle string must be a form that KeyStroke.getKeyStroke can parse. Otherwise it
        // returns null and getKeyCode throws a NullPointerException while the panel is being
        // built.
        add.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_ADD_KEY")).getKeyCode());
        add.setToolTipText(bundle.getString("THING_ADD") + " " + MnemonicUtils.getTooltip(add));
        add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Buttons take no focus, so clicking one leaves keyboard focus on the table, where the
        // Enter listener is attached.
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.RIGHT);
        add.setMaximumSize(new java.awt.Dimension(44, 44));
        add.setMinimumSize(new java.awt.Dimension(44, 44));
        add.setPreferredSize(new java.awt.Dimension(44, 44));
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        clone.setIcon(TangoIcon.get("actions/clone", 32));
        clone.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_CLONE_KEY")).getKeyCode());
        clone.setToolTipText(bundle.getString("THING_CLONE") + " " + MnemonicUtils.getTooltip(clone));
        clone.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        clone.setFocusable(false);
        clone.setHorizontalTextPosition(SwingConstants.CENTER);
        clone.setMaximumSize(new java.awt.Dimension(44, 44));
        clone.setMinimumSize(new java.awt.Dimension(44, 44));
        clone.setPreferredSize(new java.awt.Dimension(44, 44));
        clone.setVerticalTextPosition(SwingConstants.BOTTOM);
        clone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cloneActionPerformed(evt);
            }
        });
        toolBar.add(clone);

        // Unlike the other buttons, this one takes its icon from the onebit set.
        edit.setIcon(OnebitIcon.get("onebit_20", 32));
        edit.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_EDIT_KEY")).getKeyCode());
        edit.setToolTipText(bundle.getString("THING_EDIT") + " " + MnemonicUtils.getTooltip(edit));
        edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(44, 44));
        edit.setMinimumSize(new java.awt.Dimension(44, 44));
        edit.setPreferredSize(new java.awt.Dimension(44, 44));
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        delete.setIcon(TangoIcon.get("actions/edit-delete", 32));
        delete.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_DELETE_KEY")).getKeyCode());
        delete.setToolTipText(bundle.getString("THING_DELETE") + " " + MnemonicUtils.getTooltip(delete));
        delete.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        delete.setFocusable(false);
        delete.setHorizontalTextPosition(SwingConstants.RIGHT);
        delete.setMaximumSize(new java.awt.Dimension(44, 44));
        delete.setMinimumSize(new java.awt.Dimension(44, 44));
        delete.setPreferredSize(new java.awt.Dimension(44, 44));
        delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        toolBar.add(delete);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 32));
        openInWindow.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("THING_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
        openInWindow.setToolTipText(bundle.getString("THING_OPEN_IN_NEW_WINDOW") + " " + MnemonicUtils.getTooltip(openInWindow));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new java.awt.Dimension(44, 44));
        openInWindow.setMinimumSize(new java.awt.Dimension(44, 44));
        openInWindow.setPreferredSize(new java.awt.Dimension(44, 44));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        add(toolBar, java.awt.BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Creates a new Thing through the user entity handler, then updates the table according to the
     * returned report.
     */
    private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
        UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class);
        // Update if we have to
        if (report.dataStructureChanged) {
            table.deinitialize();
            table.initialize();
        }
        // Update only if we have to
        if (report.performed) {
            table.refill();
            table.selectObject((Thing) report.object);
        }
    }//GEN-LAST:event_addActionPerformed

    private void cloneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cloneActionPerformed
        // The current table selection goes to the handler unchecked, so what happens with no
        // selection depends on clone.
        Thing selectedThing = table.getSelectedObject();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedThing);
        // Update if we have to
        if (report.dataStructureChanged) {
            table.deinitialize();
            table.initialize();
        }
        // Update only if we have to
        if (report.performed) {
            table.refill();
            table.selectObject((Thing) report.object);
        }
    }//GEN-LAST:event_cloneActionPerformed

    private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        Thing selectedThing = table.getSelectedObject();
        UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(selectedThing);
        // Update if we have to
        if (report.dataStructureChanged) {
            table.deinitialize();
            table.initialize();
        }
        // Update only if we have to
        if (report.performed) {
            table.refill();
            table.selectObject((Thing) report.object);
        }
    }//GEN-LAST:event_editActionPerformed

    private void deleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteActionPerformed
        // Hands the whole table panel to the handler, which works on its selection. Only a refill
        // follows, because the returned report is not checked for a structure change here.
        UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, table);
        // Update only if we have to
        if (report.performed) {
            table.refill();
        }
    }//GEN-LAST:event_deleteActionPerformed

    private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        Thing selectedThing = table.getSelectedObject();
        // With no selection the button does nothing.
        if (selectedThing != null) {
            Database.getInstance().getUserEntityHandler().openInNewWindow(selectedThing);
        }
    }//GEN-LAST:event_openInWindowActionPerformed

    /**
     * Takes a ListSelectionModel mode for the inner table. Single-selection suits callers of
     * getSelectedItem, and multiple-selection suits callers of getSelectedItems.
     */
    public void setSelectionMode(int mode) {
        table.getTable().setSelectionMode(mode);
    }

    @Override
    public void initialize() {
        // Initializing before refilling matters, because the rows are loaded into the structure
        // that initialize sets up.
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    @Override
    public String getTitle() {
        return ThingBundle.getResource().getString("THING_LIST");
    }

    @Override
    public Icon getLogo() {
        return Thing.getIcon(32);
    }

    public ThingTablePanel getTable() {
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
        // Enter acts as the dialog's OK. It is handled on release, and dialog is the frame held by
        // DialogPanel.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click count of 2 or more confirms the same way as Enter, so a double click chooses the
        // row under it.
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
        // Passes focus on to the table, so that once the dialog is shown the arrow keys and Enter
        // go straight to the rows.
        table.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton add;
    private javax.swing.JButton clone;
    private javax.swing.JButton delete;
    private javax.swing.JButton edit;
    private javax.swing.JButton openInWindow;
    private net.norvoto.ws.thing.user.surface.ThingTablePanel table;
    private javax.swing.JToolBar toolBar;
    // End of variables declaration//GEN-END:variables
}

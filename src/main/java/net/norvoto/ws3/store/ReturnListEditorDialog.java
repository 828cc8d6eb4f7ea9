/*
 * Dialog for choosing which items of a movement are returned. The upper tabs show the movement and
 * the list of returnable items. Clicking an item opens an item editor on a clone with return
 * prices, reversed direction and negated quantity; the confirmed result goes to the lower selected
 * list, and its quantity is taken off the source row. Editing or deleting a selected item moves
 * the difference back into the source list, removing or recreating source rows as needed. Callers
 * construct it with the movement, fill it through setItems, call initialize, and read the result
 * from getItems.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.surface.user.AbstractItemEditor;
import net.norvoto.ws.item.surface.user.ItemTablePanel;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * A multi tab dialog for editing a list of items.
 *
 */
public class ReturnListEditorDialog extends DialogPanel implements Initializer {

    private final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * Routes right-clicks, double-clicks and the Enter, Delete and context-menu keys on the
     * selected table to SelectedListener.
     */
    private final CommonComponentListenerAdaptor selectedListenerAdaptor;
    /**
     * Set only by the second constructor, which also keys and configures both tables from the
     * movement's type.
     */
    private Movement movement;

    public ReturnListEditorDialog() {
        initComponents();
        items.getTable().addMouseListener(new ItemsListener());
        items.setSigned(false);

        selected.setSigned(false);
        selectedListenerAdaptor = new CommonComponentListenerAdaptor(new SelectedListener());
        selectedListenerAdaptor.addComponent(selected.getTable());
    }

    public ReturnListEditorDialog(Movement movement) {
        this();

        this.movement = movement;
        movementDisplay.setHtmlPage(new MovementHTMLPage());
        movementDisplay.setObject(movement);
        // Tab 0 is the movement view added first in initComponents.
        northTabs.setIconAt(0, movement.getType().getIcon(22));
        northTabs.setSelectedComponent(items);

        setupItemsTable();
        setupSelectedTable();
    }

    private void setupItemsTable() {
        // The key includes the movement type id, so table settings are kept separately for each
        // movement type.
        items.setKey("store.return.items." + movement.getType().getId());
        items.getTable().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // With selection turned off, a click goes straight to selectItem, and the source list
        // never holds a selection.
        items.getTable().setRowSelectionAllowed(false);
        items.getTable().setColumnSelectionAllowed(false);
        setupTableColumns(items);
    }

    private void setupSelectedTable() {
        selected.setKey("store.return.items.selected." + movement.getType().getId());
        setupTableColumns(selected);
    }

    private void setupTableColumns(ItemTablePanel table) {
        // Both lists hold objects in memory instead of loading rows from the database.
        table.setDatabaseSource(false);
        table.setStoreObjects(true);
        table.setPageBarBlocked(true);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.CATEGORY, false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.DISCOUNT, false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.BUYER, false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.SELLER, false);
        table.setDefaultVisibility(ItemTablePanel.COLUMNS.WORKER, false);
    }

    /**
     * Item list selection listener via mouse click.
     */
    private class ItemsListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent evt) {
            // The row under the pointer, not a selection, decides which item is picked.
            int row = items.getTable().rowAtPoint(evt.getPoint());
            selectItem(items.getObject(row));
        }
    }

    private void selectItem(Item item) {
        try {
            AbstractItemEditor d = AbstractItemEditor.create(false, item.type);
            d.setMasterUpdateEnabled(false);
            d.initialize();

            // The source item is left untouched until the dialog is confirmed. changePrice runs
            // before the direction is flipped, so it reads the source item's direction.
            Item newItem = ItemMapper.cloneItem(item);
            changePrice(newItem);
            newItem.direction = newItem.direction.getOpposite();
            newItem.quantity = newItem.quantity.negate();
            d.setItem(newItem, newItem.type, false, true);
            d.fillLists();
            // The editable quantity runs from zero up to the clone's quantity change, so no more
            // than the source row holds can be selected.
            d.setMinimumQuantity(BigDecimal.ZERO);
            d.setMaximumQuantity(newItem.getQuantityChange());

            SuperDialog sd = new SuperDialog(d);
            sd.setButtonsVisible(false);

            // The lists change only when the editor is confirmed; cancelling leaves both lists as
            // they were.
            if (sd.showDialog()) {
                Item editedItem = d.getItem();
                updateOriginalItem(item, editedItem);
                selected.addObject(editedItem);
            }

            d.deinitialize();
        } catch (Exception e) {
            Log.error("Select item.", e);
        }
    }

    /**
     * Set correct price for the returned items.
     *
     * @param item an item
     */
    private void changePrice(Item item) {
        if (item.direction == ItemDirection.INWARD) {
            // For an INWARD source, price and selling price take the cost net price and tax rate,
            // with the discount set to zero.
            item.price.netPrice = item.sellingPrice.netPrice = item.costPrice.netPrice;
            item.price.taxRate = item.sellingPrice.taxRate = item.costPrice.taxRate;
            item.price.discountRate = item.sellingPrice.discountRate = BigDecimal.ZERO;

        } else if (item.direction == ItemDirection.OUTWARD) {
            // For an OUTWARD source, price and cost price take the selling price after discount,
            // so the discount is folded into the net price and the price discount rate is reset to
            // zero. Other directions keep their prices.
            item.price.netPrice = item.costPrice.netPrice = item.sellingPrice.getDiscountNetPrice();
            item.price.taxRate = item.costPrice.taxRate = item.sellingPrice.taxRate;
            item.price.discountRate = BigDecimal.ZERO;
        }
    }

    /**
     * Update the original list with the following change.
     *
     * @param original an original item
     * @param selected the selected item from the original one
     */
    private void updateOriginalItem(Item original, Item selected) {
        // If the whole amount was taken, the source row is dropped; otherwise the selected
        // quantity is added to it. For example, source 5 with selected -2 leaves 3.
        if (original.getQuantityChange().compareTo(selected.getQuantityChange()) == 0) {
            items.removeObject(original);
        } else {
            original.quantity = original.quantity.subtract(selected.quantity.negate());
        }

        items.refill();
    }

    /**
     * Selected items listener via mouse and keyboard.
     */
    private class SelectedListener implements CommonComponentListener {

        @Override
        public void mouseRightClicked(MouseEvent evt) {
            showMenu(evt.getComponent(), evt.getPoint());
        }

        @Override
        public void mouseDoubleClicked(MouseEvent evt) {
            editItem(selected.getSelectedObject());
        }

        @Override
        public void enterKeyPressed(KeyEvent evt) {
            editItem(selected.getSelectedObject());
        }

        @Override
        public void deleteKeyPressed(KeyEvent evt) {
            deleteItem(selected.getSelectedObject());
        }

        @Override
        public void contextKeyPressed(KeyEvent evt, Point point) {
            showMenu(evt.getComponent(), point);
        }
    }

    /**
     * Show context menu.
     */
    private void showMenu(Component c, Point p) {
        JPopupMenu menu = new JPopupMenu();

        // Each mnemonic is parsed from a keystroke string in the bundle.
        JMenuItem item = new JMenuItem(StoreBundle.getString("STORE_EDIT"));
        item.setIcon(OnebitIcon.get("onebit_20", 16));
        item.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_EDIT_KEY")).getKeyCode());
        item.addActionListener(new EditAction());
        menu.add(item);

        item = new JMenuItem(StoreBundle.getString("STORE_DELETE"));
        item.setIcon(OnebitIcon.get("onebit_33", 16));
        item.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("STORE_DELETE_KEY")).getKeyCode());
        item.addActionListener(new DeleteAction());
        menu.add(item);

        menu.show(c, p.x, p.y);
    }

    private class EditAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            editItem(selected.getSelectedObject());
        }
    }

    private class DeleteAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            deleteItem(selected.getSelectedObject());
        }
    }

    private void editItem(Item selected) {
        if (selected == null) {
            return;
        }

        // Source and selected rows are matched by id; the second editItem accepts a null original
        // when no source row with that id remains.
        editItem(items.findObject(selected.id), selected);
    }

    /**
     * Edit an item from the selected list.
     *
     * @param original the original item from the original list or null
     * @param item the item from the selected list
     */
    private void editItem(Item original, Item item) {
        try {
            AbstractItemEditor d = AbstractItemEditor.create(false, item.type);
            d.setMasterUpdateEnabled(false);
            d.initialize();
            d.setItem(item, item.type, false, true);
            d.fillLists();
            d.setMinimumQuantity(BigDecimal.ZERO);
            // The limit is what is already selected plus what the source row still holds. For
            // example, 2 selected and 3 remaining allow up to 5; with no source row, the limit is
            // the current selection.
            d.setMaximumQuantity(original == null ? item.getQuantityChange() : (item.getQuantityChange().add(original.getQuantityChange())));

            SuperDialog sd = new SuperDialog(d);
            sd.setButtonsVisible(false);

            if (sd.showDialog()) {
                Item edited = d.getItem();
                updateEditedItem(original, item, edited);
            }

            d.deinitialize();
        } catch (Exception e) {
            Log.error("Edit item.", e);
        }
    }

    /**
     * Update the original list by an editied item.
     *
     * @param original an original item or null
     * @param item the selected item from the original list
     * @param edited the edited item
     */
    private void updateEditedItem(Item original, Item item, Item edited) {
        try {
            // change is item.quantity minus edited.quantity, with the sign flipped for INWARD
            // items, and a positive value means more is now selected. For example, an OUTWARD item
            // edited from -2 to -3 gives -2 - (-3) = 1.
            BigDecimal change = edited.quantity.subtract(item.quantity).negate();
            if (item.direction == ItemDirection.INWARD) {
                change = change.negate();
            }

            if (change.compareTo(BigDecimal.ZERO) > 0) {
                // the selected amount has been increased
                if (original != null) {
                    // A source row whose quantity change equals the extra amount is taken off the
                    // list, and its quantity is still adjusted on the detached object below.
                    if (original.getQuantityChange().compareTo(change) == 0) {
                        items.removeObject(original);
                    }

                    // INWARD adds and other directions subtract, matching the sign flip applied to
                    // change above.
                    if (item.direction == ItemDirection.INWARD) {
                        original.quantity = original.quantity.add(change);
                    } else {
                        original.quantity = original.quantity.subtract(change);
                    }
                }
            } else if (change.compareTo(BigDecimal.ZERO) < 0) {
                // the selected amount has been reduced
                if (original != null) {
                    if (item.direction == ItemDirection.INWARD) {
                        original.quantity = original.quantity.add(change);
                    } else {
                        original.quantity = original.quantity.subtract(change);
                    }
                } else {
                    // With no source row left to give back to, a new one is built from the edited
                    // item, with its quantity taken from change, its direction flipped back, and
                    // then appended to the source list.
                    original = new Item();
                    ItemMapper.copyItem(edited, original);

                    if (item.direction == ItemDirection.INWARD) {
                        original.quantity = change;
                    } else {
                        original.quantity = change.negate();
                    }

                    original.direction = original.direction.getOpposite();
                    items.addObject(original);
                }
            }

            // A zero quantity drops the row from the selection; otherwise the edited values are
            // copied into the object the table already holds.
            if (edited.quantity.compareTo(BigDecimal.ZERO) == 0) {
                selected.removeObject(item);
            } else {
                ItemMapper.copyItem(edited, item);
            }

            items.refill();
            selected.refill();
        } catch (Exception e) {
            Log.error("Update edited item.", e);
        }
    }

    /**
     * Delete a selected item from the selected item list.
     *
     * @param item an item or null
     */
    private void deleteItem(Item item) {
        if (item == null) {
            return;
        }

        // The row is taken out of the selection before its quantity is given back.
        selected.removeObject(item);

        // The original list contains the complete amount.
        Item i = items.findObject(item.id);
        if (i != null) {
            // decrease the seleted amount.
            i.quantity = i.quantity.add(item.quantity.negate());
        } else {
            // re-add the selected item the the original list
            item.direction = item.direction.getOpposite();
            // The same object goes back into the source list, with its direction and sign reversed
            // as selectItem did.
            item.quantity = item.quantity.negate();
            items.addObject(item);
        }

        items.refill();
    }

    /**
     * Add the item list to the items to return.
     *
     * @param list a list of items
     */
    public void setItems(List<Item> list) {
        // These become the returnable rows; selectItem, editItem and deleteItem change their
        // quantities in place.
        items.addObjects(list);
    }

    /**
     * @return the selected items
     */
    public List<Item> getItems() throws Exception {
        List<Item> list = new ArrayList<>();

        for (Item item : selected.getObjects()) {
            Item i = ItemMapper.cloneItem(item);
            // Each clone has its id, connection and invoice id cleared, so the result carries none
            // of the source item's links.
            i.id = null;
            i.connection = null;
            i.invoiceId = null;
            list.add(i);
        }

        return list;
    }

    @Override
    public String getTitle() {
        return StoreBundle.getString("STORE_SELECT_RETURN_ITEMS");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/go-back", 32);
    }

    @Override
    public void initialize() {
        // Both tables must be initialized before the dialog is used; deinitialize releases them in
        // the same order.
        items.initialize();
        selected.initialize();
    }

    @Override
    public void deinitialize() {
        items.deinitialize();
        selected.deinitialize();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        northTabs = new JTabbedPane();
        movementDisplay = new HTMLDisplay();
        items = new ItemTablePanel();
        southTabs = new JTabbedPane();
        selectedPanel = new JPanel();
        selected = new ItemTablePanel();
        menuPanel = new JPanel();
        edit = new JButton();
        remove = new JButton();

        // The north and south tab panes each get a weighty of 0.5, so they share the height
        // equally, and the lower one holds the selected table beside a column of buttons.
        setMaximumSize(new Dimension(1366, 750));
        setMinimumSize(new Dimension(950, 550));
        setPreferredSize(new Dimension(900, 550));
        setLayout(new GridBagLayout());

        northTabs.addTab(bundle.getString("STORE_MOVEMENT"), movementDisplay);
        northTabs.addTab(bundle.getString("STORE_RETURNABLE_ITEMS"), TangoIcon.get("actions/packs", 22), items);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(northTabs, gridBagConstraints);

        selectedPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        selectedPanel.add(selected, gridBagConstraints);

        menuPanel.setLayout(new GridBagLayout());

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        menuPanel.add(edit, new GridBagConstraints());

        remove.setIcon(OnebitIcon.get("onebit_33", 22));
        remove.setMaximumSize(new Dimension(32, 32));
        remove.setMinimumSize(new Dimension(32, 32));
        remove.setPreferredSize(new Dimension(32, 32));
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        // The weighty and top anchor on the remove button push the pair of buttons to the top of
        // their column.
        menuPanel.add(remove, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        selectedPanel.add(menuPanel, gridBagConstraints);

        southTabs.addTab(bundle.getString("STORE_SELECTED_RETURN_ITEMS"), TangoIcon.get("actions/go-back", 22), selectedPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(southTabs, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        // Same as the Edit menu entry, acting on the current selection of the lower table.
        editItem(selected.getSelectedObject());
    }//GEN-LAST:event_editActionPerformed

    private void removeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
        deleteItem(selected.getSelectedObject());
    }//GEN-LAST:event_removeActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton edit;
    /**
     * The source rows that can still be returned.
     */
    private ItemTablePanel items;
    private JPanel menuPanel;
    private HTMLDisplay movementDisplay;
    private JTabbedPane northTabs;
    private JButton remove;
    /**
     * The rows chosen for return, which getItems copies.
     */
    private ItemTablePanel selected;
    private JPanel selectedPanel;
    private JTabbedPane southTabs;
    // End of variables declaration//GEN-END:variables
}

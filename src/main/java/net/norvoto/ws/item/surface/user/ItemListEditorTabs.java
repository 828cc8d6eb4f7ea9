/*
 * Splits an item list across one combined editor, or across separate service and product editors,
 * inside a shared JTabbedPane; the loaded user setting separateListTabs decides which. The
 * expected order is initialize, which loads the settings and builds the editors, then installTabs,
 * which puts them into the pane, then load or addItem to fill them. Every editor reports its
 * actions back here, so tab titles follow the item counts and the last active editor is remembered
 * for restoreFocus. Totals, state and edit settings are passed on to every editor in listEditors,
 * which holds the editors in creation order.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

public class ItemListEditorTabs implements Initializer, ActionListener {

    /**
     * Instantiated through its no-argument constructor, once per tab.
     */
    private final Class<? extends ItemListEditor> editorClass;
    /**
     * Base key; each editor gets it with a ".services", ".products" or ".items" suffix.
     */
    private final String key;

    protected final ItemDirection direction;

    //0--- item state passed to the editors --------------------------------------------------------------------------0
    private ItemState state = ItemState.COMPLETED;

    //0--- tabbed pane -----------------------------------------------------------------------------------------------0
    private final JTabbedPane tabbedPane;

    //0--- item lists ------------------------------------------------------------------------------------------------0
    private final List<ItemListEditor> listEditors;
    /**
     * Set only in combined mode, while services and products are set only in separate mode; the
     * unused ones stay null, which is why every method null-checks them.
     */
    protected ItemListEditor items;
    protected ItemListEditor services;
    protected ItemListEditor products;

    //0--- actions ---------------------------------------------------------------------------------------------------0
    private final ActionListenerSet actionListenerSet;

    //0--- restore focus ---------------------------------------------------------------------------------------------0
    private ItemListEditor restoreFocusTo;
    /**
     * Read only by installTabs, so addProductsFirst must be called before installTabs to take
     * effect.
     */
    private boolean servicesFirst = true;

    //0--- user settings ---------------------------------------------------------------------------------------------0
    private final ItemUserSettings userSettings = new ItemUserSettings();

    //0--- constructor ---------------------------------------------------------------------------------------------0//
    public ItemListEditorTabs(Class<? extends ItemListEditor> editorClass, String key, ItemDirection direction, JTabbedPane tabbedPane) {
        this.listEditors = new ArrayList<>();
        this.editorClass = editorClass;
        this.key = key;
        this.direction = direction;
        this.tabbedPane = tabbedPane;
        this.actionListenerSet = new ActionListenerSet(this);
    }

    //0--- initialize -------------------------------------------------------------------------------------------------0//
    @Override
    public void initialize() {
        // Settings are loaded first because createEditors reads separateListTabs to decide which
        // editors to build.
        userSettings.load();
        createEditors();
    }

    //0--- create editors -------------------------------------------------------------------------------------------0//
    public void createEditors() {
        try {
            // Services is created before products, so listEditors and everything that iterates it
            // (sums, autoSelectNonemptyTab, store) sees services first, whatever the tab order.
            if (userSettings.separateListTabs) {
                createServicesTab();
                createProductsTab();
            } else {
                createItemsTab();
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // A reflection failure is logged and not rethrown; any editor not yet created stays
            // null, so only part of the tab set exists.
            Log.error("Create item list editor tabs.", e);
        }
    }

    private void createServicesTab() throws InstantiationException, IllegalAccessException {
        services = editorClass.newInstance();
        services.setKey(key + ".services");
        services.setType(ItemType.SERVICE);
        services.setDeleteByRemove(true);
        services.setDirection(direction);
        // A null state leaves the editor's own default. The field starts as COMPLETED and only
        // setState or setStateForNewItems change it, so a state set before createEditors reaches
        // the new editors.
        if (state != null) {
            services.setState(state);
        }
        services.setItemStateDefaultVisible(false);
        // The editor notifies this object, which refreshes titles and records the focus target. It
        // also notifies this object's own ActionListenerSet, so listeners registered through
        // getActionListenerSet receive the same events.
        services.getActionListenerSet().addActionListener(this);
        services.getActionListenerSet().addActionListener(actionListenerSet);
        // The type column is hidden by default in the typed tabs, where setType fixes one type per
        // editor; the combined tab shows it.
        services.getTable().setDefaultVisibility(ItemTablePanel.COLUMNS.TYPE, false);
        services.getSearchingTable().setDefaultVisibility(MasterItemTablePanel.COLUMNS.TYPE, false);
        // initialize runs after all setters, so the editor starts with its key, type, direction
        // and state already applied.
        services.initialize();
        listEditors.add(services);
    }

    private void createProductsTab() throws InstantiationException, IllegalAccessException {
        products = editorClass.newInstance();
        products.setKey(key + ".products");
        products.setType(ItemType.PRODUCT);
        products.setDeleteByRemove(true);
        products.setDirection(direction);
        if (state != null) {
            products.setState(state);
        }
        products.setItemStateDefaultVisible(false);
        products.getActionListenerSet().addActionListener(this);
        products.getActionListenerSet().addActionListener(actionListenerSet);
        products.getTable().setDefaultVisibility(ItemTablePanel.COLUMNS.TYPE, false);
        products.getSearchingTable().setDefaultVisibility(MasterItemTablePanel.COLUMNS.TYPE, false);
        products.initialize();
        listEditors.add(products);
    }

    private void createItemsTab() throws InstantiationException, IllegalAccessException {
        items = editorClass.newInstance();
        items.setKey(key + ".items");
        items.setDeleteByRemove(true);
        items.setDirection(direction);
        if (state != null) {
            items.setState(state);
        }
        items.setItemStateDefaultVisible(false);
        items.getActionListenerSet().addActionListener(this);
        items.getActionListenerSet().addActionListener(actionListenerSet);
        // No setType call is made here, so this editor holds both services and products.
        items.getTable().setDefaultVisibility(ItemTablePanel.COLUMNS.TYPE, true);
        items.getSearchingTable().setDefaultVisibility(MasterItemTablePanel.COLUMNS.TYPE, true);
        items.initialize();
        listEditors.add(items);
    }

    //0--- install editors -------------------------------------------------------------------------------------------0//
    public void installTabs() {
        try {
            // Removes earlier ItemListEditor tabs first, so repeated calls do not add duplicates.
            removeItemTabs();
            if (userSettings.separateListTabs) {
                if (servicesFirst) {
                    addServicesTab();
                    addProductsTab();
                } else {
                    addProductsTab();
                    addServicesTab();
                }
            } else {
                addItemsTab();
            }
            // Tabs are added with the singular bundle labels and are at once retitled with the
            // plural, counted form.
            updateTabTitles();
        } catch (InstantiationException | IllegalAccessException e) {
            Log.error("Initialize item list editor tabs.", e);
        }
    }

    private void addServicesTab() throws InstantiationException, IllegalAccessException {
        tabbedPane.addTab(ItemBundle.getString("SERVICE"), ItemType.SERVICE.getIcon(22), services);
    }

    private void addProductsTab() throws InstantiationException, IllegalAccessException {
        tabbedPane.addTab(ItemBundle.getString("PRODUCT"), ItemType.PRODUCT.getIcon(22), products);
    }

    private void addItemsTab() throws InstantiationException, IllegalAccessException {
        tabbedPane.addTab(ItemBundle.getString("ITEM"), ItemLogic.getIcon(22), items);
    }

    //0--- load -------------------------------------------------------------------------------------------------------0//
    public void load(RecordConnection recordConnection) {
        // Each typed editor loads only its own type, while the combined editor loads everything.
        if (services != null) {
            services.load(recordConnection, ItemType.SERVICE);
        }
        if (products != null) {
            products.load(recordConnection, ItemType.PRODUCT);
        }
        if (items != null) {
            items.load(recordConnection);
        }
        updateTabTitles();
    }

    //0--- edit -------------------------------------------------------------------------------------------------------0//
    public void addItem(Item item) {
        // The combined editor takes every item, and a typed editor takes it only when item.type
        // matches. An item of neither type is therefore added only to the combined editor, if one
        // exists.
        if (items != null) {
            items.addItem(item);
        }
        if (item.type == ItemType.SERVICE) {
            if (services != null) {
                services.addItem(item);
            }
        }
        if (item.type == ItemType.PRODUCT) {
            if (products != null) {
                products.addItem(item);
            }
        }
        updateTabTitles();        
    }

    public void addItems(Collection<Item> list) {
        if (items != null) {
            items.addItems(list);
        }
        if (services != null) {
            // filterType builds a new list per type, so the services and products editors each get
            // only their share of the collection.
            services.addItems(filterType(list, ItemType.SERVICE));
        }
        if (products != null) {
            products.addItems(filterType(list, ItemType.PRODUCT));
        }
        updateTabTitles();
    }

    /**
     * Keeps the input order and compares the enum by identity; an empty collection yields an empty
     * list.
     */
    private List<Item> filterType(Collection<Item> list, ItemType type) {
        List<Item> filteredList = new ArrayList<Item>();
        for (Item item : list) {
            if (item.type == type) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    //0--- event handler ---------------------------------------------------------------------------------------------0//
    @Override
    public void actionPerformed(ActionEvent e) {
        // Titles are refreshed on every editor action, because any of them may have changed an
        // item count.
        updateTabTitles();
        if (e.getSource() instanceof ItemListEditor) {
            // Only events whose source is an editor update the focus target; events from other
            // sources leave it as it was.
            this.restoreFocusTo = (ItemListEditor) e.getSource();
        }
    }

    /**
     * Returns true when a focus request was scheduled, and false when no editor has fired since
     * the last call.
     */
    public boolean restoreFocus() {
        if (restoreFocusTo != null) {
            final Component comp = restoreFocusTo;
            // invokeLater defers the request until the events already queued on the Swing thread
            // have run. A local copy is captured because the field is cleared right after.
            SwingUtilities.invokeLater(()->{
                comp.requestFocusInWindow();
            });            
            // Clearing the field makes the restore one-shot until the next editor action.
            restoreFocusTo = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: with 3 services the tab title becomes the SERVICES string followed by " (3) ", and
     * with 0 services it is the bare string.
     */
    protected void updateTabTitles() {
        int n;
        if (services != null) {
            n = services.getItemCount();
            Tools.updateTab(tabbedPane, services, n == 0 ? ItemBundle.getString("SERVICES") : ItemBundle.getString("SERVICES") + " (" + n + ") ");
        }
        if (products != null) {
            n = products.getItemCount();
            Tools.updateTab(tabbedPane, products, n == 0 ? ItemBundle.getString("PRODUCTS") : ItemBundle.getString("PRODUCTS") + " (" + n + ") ");
        }
        if (items != null) {
            n = items.getItemCount();
            Tools.updateTab(tabbedPane, items, n == 0 ? ItemBundle.getString("ITEMS") : ItemBundle.getString("ITEMS") + " (" + n + ") ");
        }
    }
    
    //0--- utils -----------------------------------------------------------------------------------------------------0//
    private void removeItemTabs() {
        ItemListEditor editor;
        // Each pass rescans from index 0 because removing a tab shifts the indices. The loop ends
        // only when no component in the pane is an ItemListEditor, including editors not created
        // by this object.
        while ( (editor = getItemListTab()) != null) {
            tabbedPane.remove(editor);
        }
    }
    
    private ItemListEditor getItemListTab() {
        for (int i=0; i<tabbedPane.getTabCount(); i++) {
            Component component = tabbedPane.getComponentAt(i);
            if (component instanceof ItemListEditor) {
                return (ItemListEditor) component;
            }
        }
        return null;
    }
    
    /**
     * Adds up every editor in listEditors; with no editors the result is BigDecimal.ZERO.
     * getTaxSum works the same way.
     */
    public BigDecimal getNetSum() {
        BigDecimal sum = BigDecimal.ZERO;
        for (ItemListEditor listEditor : listEditors) {
            sum = sum.add(listEditor.getNetSum());
        }
        return sum;
    }

    public BigDecimal getTaxSum() {
        BigDecimal sum = BigDecimal.ZERO;
        for (ItemListEditor listEditor : listEditors) {
            sum = sum.add(listEditor.getTaxSum());
        }
        return sum;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public int getItemCount() {
        int count = 0;
        for (ItemListEditor listEditor : listEditors) {
            count += listEditor.getItemCount();
        }
        return count;
    }
    
    /**
     * Returns the common rate only when all editors agree; a mismatch, or an empty editor list,
     * returns null. Null rates from the leading editors are passed over until a non-null one is
     * found, and a null after that counts as a mismatch. Example: rates A, A give A, while A, B
     * give null.
     */
    public TaxRate getTaxRate() {
        TaxRate rate = null;
        for (ItemListEditor listEditor : listEditors) {
            TaxRate editorRate = listEditor.getTaxRate();
            if (rate == null) {
                rate = editorRate;
                continue;
            }
            if (!rate.equals(editorRate)) {
                return null;
            }
        }
        return rate;
    }

    /**
     * Picks the first nonempty editor in creation order (services before products), not in tab
     * order, and does nothing when every editor is empty.
     */
    public void autoSelectNonemptyTab() {
        for (ItemListEditor listEditor : listEditors) {
            if (listEditor.getItemCount() > 0) {
                tabbedPane.setSelectedComponent(listEditor);
                listEditor.requestFocusInWindow();
                return;
            }
        }
    }

    /**
     * Selects the first editor in listEditors and returns at once; with no editors it does
     * nothing.
     */
    public void selectTab() {
         for (ItemListEditor listEditor : listEditors) {
            tabbedPane.setSelectedComponent(listEditor);
            return;
        }        
    }

    /**
     * The state is also kept in the field, which createEditors later passes to any new editor
     * through setState.
     */
    public void setStateForNewItems(ItemState state) {
        this.state = state;
        for (ItemListEditor listEditor : listEditors) {
            listEditor.setStateForNewItems(state);
        }
    }

    public void setState(ItemState state) {
        this.state = state;
        for (ItemListEditor listEditor : listEditors) {
            listEditor.setState(state);
        }
    }

    public void setEditable(boolean b, boolean adding) {
        for (ItemListEditor listEditor : listEditors) {
            listEditor.setEditable(b, adding);
        }
    }
    
    //0--- functions ---------------------------------------------------------------------------------------------0//
    public void setSellingTaxRate(TaxRate t, boolean fix) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setSellingTaxRate(t, fix);
        }
    }

    public void setCustomerId(Integer customerId) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setCustomerId(customerId);
        }
    }

    public void setEditable(boolean editable) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setEditable(editable);
        }
    }

    public void setSellingDiscountRate(BigDecimal d, boolean fix) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setSellingDiscountRate(d, fix);
        }
    }

    public void setNotEditableMessage(String message) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setNotEditableMessage(message);
        }
    }

    public void setAllDone() {
        for (ItemListEditor editor : getListEditors()) {
            editor.setAllDone();
        }
    }

    public void setTransactionTime(Date time) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setTransactionTime(time);
        }
    }

    public void setWorker(User worker, boolean updateAll) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setWorker(worker, updateAll);
        }
    }

    /**
     * Stores the editors one by one in creation order, all with the same connection and customer
     * id.
     */
    public void store(RecordConnection connection, Integer customerId) {
        for (ItemListEditor editor : getListEditors()) {
            editor.store(connection, customerId);
        }
    }

    public void setCancelled(boolean cancelled) {
        for (ItemListEditor editor : getListEditors()) {
            editor.setCancelled(cancelled);
        }
    }

    /**
     * Joins the editors' lists into a new list in creation order.
     */
    public List<Item> getList() {
        List<Item> list = new ArrayList<>();
        for (ItemListEditor editor : getListEditors()) {
            list.addAll(editor.getList());
        }
        return list;
    }

    /**
     * Changes only the order in which installTabs adds the separate tabs; it has no effect in
     * combined mode.
     */
    public void addProductsFirst() {
        servicesFirst = false;
    }

    //0--- deinitialize -------------------------------------------------------------------------------------------0//
    @Override
    public void deinitialize() {
        for (ItemListEditor listEditor : listEditors) {
            listEditor.deinitialize();
        }
    }

    //0--- get, set --------------------------------------------------------------------------------------------------0//
    public List<ItemListEditor> getListEditors() {
        // Returns the internal list itself, so a caller that changes it changes what every
        // pass-through method here iterates.
        return listEditors;
    }    

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
}

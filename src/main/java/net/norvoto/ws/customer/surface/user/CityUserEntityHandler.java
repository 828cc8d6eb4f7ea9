/*
 * Runs the user-facing create, edit, clone and delete actions for City records, and builds the
 * popup and clipboard menus that start them. Each action first checks the matching permission from
 * the Database singleton's authorization handler. Create, edit and clone then open a
 * CityEditorDialog inside a SuperDialog, copy the confirmed values into a City and store it
 * through the entity handler. Every action answers with a UserEntityReport, and each menu item
 * forwards its event to the caller's listener only when that report says something was performed
 * or the data structure changed.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * City user interface handler.
 */
public class CityUserEntityHandler extends UserEntityLogic<City> {

    /**
     * Returns null when insert permission is missing, where the other actions return an empty
     * report. The data arguments are never read. The city is built only after the dialog is
     * confirmed, so cancelling stores nothing.
     */
    public UserEntityReport create(Object... data) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
            return null;
        }
        // Open add city dialog.
        CityEditorDialog d = new CityEditorDialog();
        SuperDialog sd = new SuperDialog(d);
        sd.setTitle(CustomerBundle.getString("CUSTOMER_CITY_ADD_NEW"));
        if (sd.showDialog()) {
            City c = new City();
            c.set(d);
            Database.getInstance().getEntityHandler().store(c);
            // The flag is true only if the city has an id after store.
            return new UserEntityReport(c, c.id != null);
        } else {
            return new UserEntityReport();
        }

    }

    @Override
    public UserEntityReport clone(City city, Object... data) {
        // Only a stored city, one with an id, can be cloned. A null city or null id gives an empty
        // report before the permission check runs.
        if (city == null || city.id == null) {
            return new UserEntityReport();
        }
        if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
            return new UserEntityReport();
        }
        try {
            // The source is loaded fresh by id instead of using the passed object, so the caller's
            // city is never changed by the dialog. For id 7, row 7's fields fill c, and then the
            // id is cleared so the copy that is stored carries no id from the source.
            City c = new City();
            c.setId(city.id);
            Database.getInstance().getEntityHandler().load(c);
            c.id = null;
            // Open edit city dialog.
            CityEditorDialog d = new CityEditorDialog();
            d.setCity(c);
            SuperDialog sd = new SuperDialog(d);
            if (sd.showDialog()) {
                c.set(d);
                Database.getInstance().getEntityHandler().store(c);
                return new UserEntityReport(c, c.id != null);
            }
        } catch (Exception e) {
            // Any exception from load, dialog or store is logged here and ends in the empty report
            // below.
            Log.error("Edit city.", e);
        }
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport edit(City city, Object... data) {
        if (city == null || city.id == null) {
            return new UserEntityReport();
        }
        if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
            return new UserEntityReport();
        }
        try {
            // Works like clone but keeps the loaded id, so store is given the existing record's
            // id. The report flag again depends on c.id being set after store.
            City c = new City();
            c.setId(city.id);
            Database.getInstance().getEntityHandler().load(c);
            // Open edit city dialog.
            CityEditorDialog d = new CityEditorDialog();
            d.setCity(c);
            SuperDialog sd = new SuperDialog(d);
            if (sd.showDialog()) {
                c.set(d);
                Database.getInstance().getEntityHandler().store(c);
                return new UserEntityReport(c, c.id != null);
            }
        } catch (Exception e) {
            Log.error("Edit city.", e);
        }
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport cancel(City o, Object... data) {
        // Does nothing and always reports no change.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete(boolean confirm, City city) {
        // Checks run in a fixed order: stored id, then delete permission, then the question dialog
        // (only when confirm is true), then the SQL. Any failed step returns an empty report.
        if (city == null || city.id == null) {
            return new UserEntityReport();
        }
        if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
            return new UserEntityReport();
        }
        if (confirm && !Io.showQuestionDialog(CustomerBundle.getString("CUSTOMER_CITY_DELETE_TITLE"), CustomerBundle.getString("CUSTOMER_CITY_DELETE_QUESTION"))) {
            return new UserEntityReport();
        }
        // For a city with id 42 this runs "DELETE FROM CITY WHERE CITY_ID = 42". The report is
        // positive only when executeUpdate returns true.
        if (Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CITY WHERE CITY_ID = " + city.id)) {
            return new UserEntityReport(true);
        }
        return new UserEntityReport();
    }

    /**
     * Has no body, so printing cities does nothing.
     */
    public void print(AutoCloseableIteratorProvider<City> objects) {
    }

    /**
     * Builds the items in a fixed order: New, Edit, Clone, Delete, a separator, then the copy
     * submenu. Only New appears when nothing is selected. Menu icons use size 16; iconSize is
     * passed on only to the copy items.
     */
    public List<JComponent> getPopupItems(final AutoCloseableIteratorProvider<City> objects, final ActionListener listener, final int iconSize) {
        List<JComponent> items = new ArrayList<>();
        JMenuItem menuItem;
        /*
         * Add menu item.
         */
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_NEW"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_NEW_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/list-add", 16));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Create goes through the database's user entity handler, keyed by the City class,
                // and not through this object's create directly.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().create(net.norvoto.ws.customer.structure.City.class);
                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }
            }
        });
        items.add(menuItem);
        /*
         * Edit menu item.
         */
        final City city = objects.getSelectedObject();
        // With no selection the list holds only New, and the entity-specific items and copy
        // submenu are skipped.
        if (city == null) {
            return items;
        }
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_EDIT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_EDIT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(city);
                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }
            }
        });
        items.add(menuItem);
        /*
         * Clone menu item.
         */
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_CLONE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_EDIT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(city);
                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }
            }
        });
        items.add(menuItem);
        /*
         * Delete menu item.
         */
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_DELETE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_DELETE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/edit-delete", 16));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Delete hands the whole provider to massDelete, with confirmation on, instead of
                // deleting only the captured city.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }
            }
        });
        items.add(menuItem);
        /*
         * Copy to clipboard.
         */
        items.add(new JSeparator());
        JMenu subMenu = new JMenu(CustomerBundle.getString("CUSTOMER_COPY_TO_CLIPBOARD"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("actions/edit-copy", 16));
        // The submenu is filled from getCopyItems. Because of the early return above, a city is
        // selected here and that list is not empty.
        final List<JComponent> subItems = getCopyItems(objects, listener, iconSize);
        subItems.forEach((JComponent item) -> {
            subMenu.add(item);
        });
        items.add(subMenu);
        return items;
    }

    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<City> objects, ActionListener listener, int iconSize) {
        // Always returns an empty list, so there are no print entries.
        return new ArrayList<>();
    }

    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<City> objects, ActionListener listener, int iconSize) {
        List<JComponent> items = new ArrayList<>();
        JMenuItem menuItem;
        /*
         * Copy as text menu item.
         */
        final City city = objects.getSelectedObject();
        // Without a selection the list comes back empty.
        if (city == null) {
            return items;
        }
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The copied text is whatever City.toString produces. The status bar then confirms
                // the copy.
                ClipboardTools.copyText(city.toString());
                StatusBar.getInstance().setInfoMessage(CustomerBundle.getString("CUSTOMER_CITY_COPIED_TO_CLIPBOARD"));
            }
        });
        items.add(menuItem);
        return items;
    }

    @Override
    public JComponent getDisplayComponent(City o) {
        // Returns null, so no display component is offered for a city.
        return null;
    }

}

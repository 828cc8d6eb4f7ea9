package net.norvoto.problemreport.thing;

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
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.print.HTMLDisplay;

/**
 * Create, edit and delete of the ProblemReport's things, and the menus built around a selected
 * thing, on the thing's own actions. A new thing that has to wait for approval (a ProThing) is
 * not a Thing, so its report is not performed.
 */
public class ThingUserEntityHandler extends UserEntityLogic<Thing> {

    @Override
    public UserEntityReport create(Object... parameters) {
        ThingInterface t = Thing.create();
        return t instanceof Thing ? new UserEntityReport((Thing) t, true) : new UserEntityReport();
    }

    @Override
    public UserEntityReport clone(Thing object, Object... parameters) {
        // Things are not cloned in the ProblemReport.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport edit(Thing object, Object... parameters) {
        return new UserEntityReport(object, object.edit());
    }

    @Override
    public UserEntityReport cancel(Thing object, Object... parameters) {
        // Things have no cancelled state.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete(boolean ask, Thing object) {
        return new UserEntityReport(object, object.delete());
    }

    @Override
    public void print(AutoCloseableIteratorProvider<Thing> objects) {
        Thing thing = objects.getSelectedObject();
        if (thing != null) {
            thing.printHtml(HTMLDisplay.HTML_MODE);
        }
    }

    @Override
    public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {
        List<JComponent> items = new ArrayList<>();
        items.add(item("Új tárgy", "U", TangoIcon.get("actions/list-add", iconSize), e -> {
            if (create().performed) doAction(listener, e);
        }));
        Thing thing = objects.getSelectedObject();
        if (thing == null) return items;
        items.add(item("Szerkesztés", "S", OnebitIcon.get("onebit_20", iconSize), e -> {
            if (thing.edit()) doAction(listener, e);
        }));
        items.add(item("Törlés", "T", OnebitIcon.get("onebit_33", iconSize), e -> {
            if (thing.delete()) doAction(listener, e);
        }));
        JMenu print = new JMenu("Nyomtatás");
        print.setIcon(TangoIcon.get("actions/document-print", iconSize));
        thing.addPrintPopupItems(null, print, iconSize);
        items.add(print);
        JMenu copy = new JMenu("Másolás vágólapra");
        copy.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
        thing.addCopyPopupItems(null, copy, iconSize);
        items.add(copy);
        return items;
    }

    @Override
    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        Thing thing = objects.getSelectedObject();
        if (thing != null) thing.addPrintPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        Thing thing = objects.getSelectedObject();
        if (thing != null) thing.addCopyPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public JComponent getDisplayComponent(Thing object) {
        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setObject(object);
        return display;
    }

    public static JMenuItem item(String title, String key, javax.swing.Icon icon, ActionListener action) {
        JMenuItem menuItem = new JMenuItem(title);
        menuItem.setMnemonic(KeyStroke.getKeyStroke(key).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(icon);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(e);
            }
        });
        return menuItem;
    }

    public static List<JComponent> menuItems(JMenu menu) {
        List<JComponent> items = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            items.add(menu.getItem(i));
        }
        return items;
    }
}

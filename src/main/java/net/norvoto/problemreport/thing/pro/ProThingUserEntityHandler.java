package net.norvoto.problemreport.thing.pro;

import static net.norvoto.problemreport.thing.ThingUserEntityHandler.item;
import static net.norvoto.problemreport.thing.ThingUserEntityHandler.menuItems;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.print.HTMLDisplay;

/**
 * The menus of the thing module's pending things (PRO_THING) and their actions, on the pending
 * thing's own actions. As the module's buttons allow for a pending thing: a new thing, edit and
 * delete.
 */
public class ProThingUserEntityHandler extends UserEntityLogic<ProThing> {

    @Override
    public UserEntityReport create(Object... parameters) {
        // The module's "new thing": approved or pending, as the user's privilege decides.
        return new UserEntityReport(Thing.create() != null);
    }

    @Override
    public UserEntityReport clone(ProThing object, Object... parameters) {
        // Pending things are not cloned.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport edit(ProThing object, Object... parameters) {
        return new UserEntityReport(object, object.edit());
    }

    @Override
    public UserEntityReport cancel(ProThing object, Object... parameters) {
        // Pending things have no cancelled state.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete(boolean ask, ProThing object) {
        return new UserEntityReport(object, object.delete(!ask));
    }

    @Override
    public void print(AutoCloseableIteratorProvider<ProThing> objects) {
        ProThing x = objects.getSelectedObject();
        if (x != null) {
            x.printHtml(HTMLDisplay.HTML_MODE);
        }
    }

    @Override
    public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<ProThing> objects, ActionListener listener, int iconSize) {
        List<JComponent> items = new ArrayList<>();
        items.add(item("Új tárgy", "U", TangoIcon.get("actions/list-add", iconSize), e -> {
            if (create().performed) doAction(listener, e);
        }));
        ProThing x = objects.getSelectedObject();
        if (x == null) return items;
        items.add(item("Szerkesztés", "S", OnebitIcon.get("onebit_20", iconSize), e -> {
            if (x.edit()) doAction(listener, e);
        }));
        items.add(item("Törlés", "T", OnebitIcon.get("onebit_33", iconSize), e -> {
            if (x.delete(false)) doAction(listener, e);
        }));
        return items;
    }

    @Override
    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<ProThing> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        ProThing x = objects.getSelectedObject();
        if (x != null) x.addPrintPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<ProThing> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        ProThing x = objects.getSelectedObject();
        if (x != null) x.addCopyPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public JComponent getDisplayComponent(ProThing object) {
        HTMLDisplay display = new HTMLDisplay(new ProThingHTMLPage());
        display.setObject(object);
        return display;
    }
}

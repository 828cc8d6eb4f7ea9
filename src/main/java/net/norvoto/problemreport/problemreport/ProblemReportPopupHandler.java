package net.norvoto.problemreport.problemreport;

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
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.print.HTMLDisplay;

/**
 * The problem report's menus (the client module's table popup) and actions, on the report's own
 * create, edit, cancel, delete, print, window and copy actions, as the module's buttons call them.
 * (ProblemReportUserEntityHandler is the reporter's database logic.)
 */
public class ProblemReportPopupHandler extends UserEntityLogic<ProblemReport> {

    @Override
    public UserEntityReport create(Object... parameters) {
        ProblemReport x = ProblemReport.create();
        return new UserEntityReport(x, x != null && x.getId() != null);
    }

    @Override
    public UserEntityReport clone(ProblemReport object, Object... parameters) {
        // Not offered here: the client module copies a report through createClone itself.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport edit(ProblemReport object, Object... parameters) {
        return new UserEntityReport(object, object.edit());
    }

    @Override
    public UserEntityReport cancel(ProblemReport object, Object... parameters) {
        return new UserEntityReport(object, object.cancel());
    }

    @Override
    public UserEntityReport delete(boolean ask, ProblemReport object) {
        return new UserEntityReport(object, object.delete());
    }

    @Override
    public void print(AutoCloseableIteratorProvider<ProblemReport> objects) {
        ProblemReport x = objects.getSelectedObject();
        if (x != null) {
            x.printHtmlWorksheet(HTMLDisplay.HTML_MODE);
        }
    }

    @Override
    public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<ProblemReport> objects, ActionListener listener, int iconSize) {
        List<JComponent> items = new ArrayList<>();
        items.add(item("Új hibajelentés", "U", TangoIcon.get("actions/list-add", iconSize), e -> {
            if (create().performed) doAction(listener, e);
        }));
        ProblemReport x = objects.getSelectedObject();
        if (x == null) return items;
        items.add(item("Szerkesztés", "S", OnebitIcon.get("onebit_20", iconSize), e -> {
            if (x.edit()) doAction(listener, e);
        }));
        items.add(item("Érvénytelenítés", "O", OnebitIcon.get("onebit_33", iconSize), e -> {
            if (x.cancel()) doAction(listener, e);
        }));
        items.add(item("Törlés", "T", TangoIcon.get("actions/edit-delete", iconSize), e -> {
            if (x.delete()) doAction(listener, e);
        }));
        JMenu print = new JMenu("Nyomtatás");
        print.setIcon(TangoIcon.get("actions/print", iconSize));
        x.addPrintPopupItems(null, print, iconSize);
        items.add(print);
        items.add(item("Megnyitás új ablakban", "A", TangoIcon.get("actions/window-new", iconSize), e -> x.openInWindow()));
        JMenu copy = new JMenu("Másolás vágólapra");
        copy.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
        x.addCopyPopupItems(null, copy, iconSize);
        items.add(copy);
        return items;
    }

    @Override
    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<ProblemReport> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        ProblemReport x = objects.getSelectedObject();
        if (x != null) x.addPrintPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<ProblemReport> objects, ActionListener listener, int iconSize) {
        JMenu menu = new JMenu();
        ProblemReport x = objects.getSelectedObject();
        if (x != null) x.addCopyPopupItems(null, menu, iconSize);
        return menuItems(menu);
    }

    @Override
    public JComponent getDisplayComponent(ProblemReport object) {
        HTMLDisplay display = new HTMLDisplay(new ProblemReportHTMLPage());
        display.setObject(object);
        return display;
    }
}

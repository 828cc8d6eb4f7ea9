/*
 * Base for per-entity action logic. Subclasses supply create, edit, clone, cancel, delete and
 * print, plus the menu item lists. This class builds and shows the popup menus around those items
 * and turns multi-object deletes into a MassDeleteOperation. Popup building merges the subclass
 * items with menus from registered embedded buttons and an optional extra menu, then shows them
 * all in a new JPopupMenu at the given point.
 */
package net.norvoto.ws.database.entity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.system.Log;

public abstract class UserEntityLogic<T extends DatabaseObjectInterface>
{

    /**
     * Filled by addEmbeddedButton. Because this is a HashSet, buttons that are equal by equals are
     * kept once, and their menus appear in no fixed order.
     */
    protected final Set<EmbeddedButtonInterface> embeddedButtons = new HashSet<>();

    public abstract UserEntityReport create(Object... parameters);

    public abstract UserEntityReport clone(T object, Object... parameters);

    public abstract UserEntityReport edit(T object, Object... parameters);

    public abstract UserEntityReport cancel(T object, Object... parameters);

    public abstract void print(AutoCloseableIteratorProvider<T> objects);

    public final UserEntityReport massDelete(boolean ask, AutoCloseableIteratorProvider<T> iterableProvider)
    {
        // Nothing to delete, or a single object which is deleted the ordinary way
        try (final AutoCloseableIterator<T> iterator = iterableProvider.iterator(false))
        {
            if (!iterator.hasNext()) return new UserEntityReport();
            final T object = iterator.next();
            if (!iterator.hasNext()) return delete(ask, object);
        }
        catch (Exception e)
        {
            // If this check throws, the code falls through and still attempts the mass operation.
            Log.error("Mass delete operation check.", e);
        }

        // The check's iterator is already closed here. The operation receives the provider itself
        // rather than that iterator.
        final MassDeleteOperation deleteOperation = new MassDeleteOperation(iterableProvider, ask);
        return new UserEntityReport(deleteOperation.performMassOperation());
    }

    public abstract UserEntityReport delete(boolean ask, T object);

    public void popup(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        popup(invoker, objects, listener, iconSize, x, y, null);
    }

    public void popup(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y, JComponent extraMenu)
    {
        // The subclass must return a modifiable list, because embedded and extra menus are
        // appended to it.
        final List<JComponent> popupItems = getPopupItems(objects, listener, iconSize);

        for (EmbeddedButtonInterface button : embeddedButtons)
        {
            // Each button is pointed at the current selection before its menus are requested. A
            // null menu array adds nothing.
            button.setComponent(objects);
            final JMenuItem[] menus = button.getMenus(iconSize);
            if (menus != null) for (JComponent item : menus) popupItems.add(item);
        }

        if (extraMenu != null)
        {
            // The extra menu always comes last, after a separator.
            popupItems.add(new JPopupMenu.Separator());
            popupItems.add(extraMenu);
        }

        showPopup(popupItems, invoker, x, y);
    }

    public abstract List<JComponent> getPopupItems(AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize);

    /**
     * Final, like copy. Subclasses only supply the items, through getPrintItems.
     */
    public final void print(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        showPopup(getPrintItems(objects, listener, iconSize), invoker, x, y);
    }

    public abstract List<JComponent> getPrintItems(AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize);

    public final void copy(Component invoker, AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize, int x, int y)
    {
        showPopup(getCopyItems(objects, listener, iconSize), invoker, x, y);
    }

    public abstract List<JComponent> getCopyItems(AutoCloseableIteratorProvider<T> objects, ActionListener listener, int iconSize);

    public abstract JComponent getDisplayComponent(T object);

    protected final void doAction(ActionListener listener, ActionEvent e)
    {
        // A null listener makes the action a no-op.
        if (listener != null) listener.actionPerformed(e);
    }

    /**
     * Not final, so subclasses may replace how the collected items are shown. Items are added in
     * list order.
     */
    protected void showPopup(List<JComponent> items, Component invoker, int x, int y)
    {
        final JPopupMenu p = new JPopupMenu();
        items.forEach(p::add);
        p.show(invoker, x, y);
    }

    public void addEmbeddedButton(EmbeddedButtonInterface b)
    {
        embeddedButtons.add(b);
    }
}

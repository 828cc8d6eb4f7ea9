/*
 * Adapts deadline rows to the general entity handler: each single-row action resolves the row to
 * its underlying database object through DeadlineLogic and hands that object to the
 * application-wide handler from Database.getInstance(), falling back to an empty report or no
 * items when nothing resolves. The popup builds its menu from the resolved objects rather than
 * from the deadline rows. The first resolved object drives Add, Clone, Edit and Open in new
 * window, while Delete always covers the whole list, as do Print, Copy and the embedded buttons
 * when a list-wide handler is found. Most menu actions notify the caller's listener through
 * doAction only when their report says something was performed or the data structure changed. The
 * embeddedButtons collection is shared across calls, and each popup repoints every button at its
 * own wrapper before reading its menus.
 */
package net.norvoto.ws.table.deadline;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseUtils;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.integration.EmbeddedButtonInterface;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.table.TableBundle;

/**
 * Forwards user actions on deadline rows to the handler of the database object each row points to.
 */
public class DeadlineUserEntityHandler extends UserEntityLogic<DeadlineObject>
{
	/**
	 * Ignores its parameters and always returns an empty report; new objects come from the popup's
	 * Add item, which creates an object of the underlying class instead.
	 */
	public UserEntityReport create(Object... parameters)
	{
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(DeadlineObject o, Object... parameters)
	{
		// Same pattern as edit, cancel and delete: resolve the row, stop with an empty report on
		// null, otherwise forward to the global handler with the caller's parameters.
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(o);
		// A row without a resolvable database object yields an empty report instead of an error.
		if(databaseObject == null)
			return new UserEntityReport();

		// The cast throws ClassCastException at runtime if the resolved object does not implement
		// DatabaseObjectInterface; the global handler's report is returned unchanged.
		return Database.getInstance().getUserEntityHandler().clone((DatabaseObjectInterface)databaseObject, parameters);
	}

	@Override
	public UserEntityReport edit(DeadlineObject o, Object... parameters)
	{
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(o);
		if(databaseObject == null)
			return new UserEntityReport();
		
		// Parameters pass through untouched, so the caller must supply what the underlying
		// object's handler expects, not deadline-specific values.
		return Database.getInstance().getUserEntityHandler().edit((DatabaseObjectInterface)databaseObject, parameters);
	}

	@Override
	public UserEntityReport cancel(DeadlineObject o, Object... parameters)
	{
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(o);
		if(databaseObject == null)
			return new UserEntityReport();

		return Database.getInstance().getUserEntityHandler().cancel((DatabaseObjectInterface)databaseObject, parameters);
	}

	public void print(AutoCloseableIteratorProvider<DeadlineObject> obejcts)
	{
		// Unlike the other actions, print hands the deadline rows themselves to the global
		// handler, without resolving them to database objects first.
		Database.getInstance().getUserEntityHandler().print(obejcts);
	}
	
	@Override
	public UserEntityReport delete(boolean ask, DeadlineObject o)
	{
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(o);
		if(databaseObject == null)
			return new UserEntityReport();

		// The ask flag passes through, so the caller decides whether the user is asked; the
		// popup's Delete item instead always asks via massDelete.
		return Database.getInstance().getUserEntityHandler().delete(ask, (DatabaseObjectInterface)databaseObject);
	}
	
	public void popup(Component invoker, AutoCloseableIteratorProvider<DeadlineObject> objects, ActionListener listener, int iconSize, int x, int y)
	{
		// The items are built fresh on each call, so the menu reflects the objects and the
		// embedded-button state at the moment it opens.
		showPopup(getPopupItems(objects, listener, iconSize), invoker, x, y);
	}

	@Override
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<DeadlineObject> iteratorProvider, ActionListener listener, int iconSize)
	{
		// Actions that act on one object use the first resolved object; Delete acts on all of
		// them.
		ArrayList<JComponent> items = new ArrayList<>();

		// Resolving happens once here; every later step in this method uses these database
		// objects, and the deadline iterator is not read again.
		List<AbstractDatabaseObject> objects = DeadlineLogic.getDatabaseObjects(iteratorProvider);
		// No resolvable objects means an empty menu.
		if(objects.isEmpty())
			return new ArrayList<>();
		
		// This wrapper over all resolved objects is shared by Delete and, when listHandler exists,
		// by Print, Copy and the embedded buttons.
		AutoCloseableIteratorProviderWrapper iteratorWrapper = new AutoCloseableIteratorProviderWrapper(objects);
		
		// The class is used for list-wide print, copy and buttons; when it is null the menus fall
		// back to the first object only.
		Class objectClass = iteratorWrapper.getObjectClass();
		UserEntityLogic listHandler = null;
		if(objectClass != null)
			listHandler = Database.getInstance().getUserEntityHandler().findHandler(objectClass);
		// The first resolved object stands in for the selection in single-object actions, e.g.
		// with three resolved objects, Edit opens only objects.get(0).
		AbstractDatabaseObject selectedObject = objects.get(0);
		// Looked up by the object's runtime class; it serves Open in new window and the fallback
		// Print and Copy menus used when listHandler is null.
		UserEntityLogic singleHandler = Database.getInstance().getUserEntityHandler().findHandler(selectedObject.getClass());
		
		// Final, like the effectively final selectedObject, so the anonymous actions below can
		// capture it; those actions run later, when an item is clicked.
		final AutoCloseableIteratorProviderWrapper singleIteratorWrapper = new AutoCloseableIteratorProviderWrapper(selectedObject);

		JMenuItem menuItem = new JMenuItem(TableBundle.getString("ADD"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
		menuItem.addActionListener(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Add creates a new object of the first object's class, not a deadline.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().create(selectedObject.getClass());
				// Only a performed action or a changed data structure reaches doAction, so a
				// report with both flags false leaves the listener unnotified.
				if(report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		menuItem = new JMenuItem(TableBundle.getString("CLONE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
		menuItem.addActionListener(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Clone goes straight to the global handler with the resolved object, not through
				// this class's clone, so no extra parameters are passed.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(selectedObject);
				if(report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		menuItem = new JMenuItem(TableBundle.getString("EDIT"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
		menuItem.addActionListener(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(selectedObject);
				if(report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		menuItem = new JMenuItem(TableBundle.getString("DELETE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
		menuItem.addActionListener(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Delete removes every resolved object and asks first.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, iteratorWrapper);
				if(report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		JMenu subMenu;
		if(listHandler != null)
		{
			// Both branches build the same Print submenu; only the handler and the wrapper differ,
			// list-wide here versus the first object alone below.
			subMenu = new JMenu(TableBundle.getString("PRINT"));
			// The tooltip comes from the Delete item, since menuItem still refers to it.
			subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
			List<JComponent> printItems = listHandler.getPrintItems(iteratorWrapper, listener, iconSize);
			printItems.forEach(subMenu::add);
			items.add(subMenu);
		}
		else
		{
			subMenu = new JMenu(TableBundle.getString("PRINT"));
			subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
			// Used when objectClass or its handler is null: printing then covers only the first
			// resolved object.
			List<JComponent> printItems = singleHandler.getPrintItems(singleIteratorWrapper, listener, iconSize);
			printItems.forEach(subMenu::add);
			items.add(subMenu);
		}

		items.add(new JSeparator());
		
		menuItem = new JMenuItem(TableBundle.getString("OPEN_IN_NEW_WINDOW"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
		menuItem.addActionListener(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JComponent component = singleHandler.getDisplayComponent(selectedObject);
				// The display component is cast to HTMLDisplay, so the single handler must return
				// one here.
				DisplayerFrame displayFrame = new DisplayerFrame((HTMLDisplay)component, selectedObject.getObjectName()+": "+selectedObject.getId(), selectedObject.getObjectIcon(22));
				displayFrame.setVisible(true);
				// Unlike the other items, this one notifies the listener unconditionally, since
				// opening a window produces no report to check.
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		items.add(new JSeparator());
		
		if(listHandler != null)
		{
			subMenu = new JMenu(TableBundle.getString("COPY_TO_CLIPBOARD"));
			// menuItem now refers to Open in new window, so this and the fallback copy submenu
			// take their tooltip from that item rather than from Delete.
			subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
			List<JComponent> copyItems = listHandler.getCopyItems(iteratorWrapper, listener, iconSize);
			copyItems.forEach(subMenu::add);
			items.add(subMenu);

			// Each embedded button is pointed at the list before its menus are collected.
			for(EmbeddedButtonInterface button : embeddedButtons)
			{
				// setComponent changes shared button state, so each popup call repoints every
				// embedded button; the last popup built decides what a button acts on.
				button.setComponent(iteratorWrapper);
				JMenuItem[] menus = button.getMenus(iconSize);
				if(menus == null)
					continue;
				// getMenus is called a second time here; the first result is only used for the
				// null check.
				for(JComponent item : button.getMenus(iconSize))
					items.add(item);
			}
		}
		else
		{
			subMenu = new JMenu(TableBundle.getString("COPY_TO_CLIPBOARD"));
			subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
			List<JComponent> copyItems = singleHandler.getCopyItems(singleIteratorWrapper, listener, iconSize);
			copyItems.forEach(subMenu::add);
			items.add(subMenu);

			for(EmbeddedButtonInterface button : embeddedButtons)
			{
				// Here the buttons are pointed at the first object alone, matching the fallback
				// print and copy menus.
				button.setComponent(singleIteratorWrapper);
				JMenuItem[] menus = button.getMenus(iconSize);
				if(menus == null)
					continue;
				for(JComponent item : button.getMenus(iconSize))
					items.add(item);
			}
		}
		return items;
	}

	@Override
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<DeadlineObject> objects, ActionListener listener, int iconSize)
	{
		// Only the provider's selected object counts; any other objects in the provider are
		// ignored, and no selection gives an empty list.
		DeadlineObject selectedObject = objects.getSelectedObject();
		if(selectedObject == null)
			return new ArrayList<>();
		
		// A row without a resolvable database object yields no items.
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(selectedObject);
		if(databaseObject == null)
			return new ArrayList<>();
		
		// The handler is looked up through DatabaseUtils.getEntityLogicForClass on the resolved
		// object's runtime class, not through the findHandler call the popup uses.
		UserEntityLogic entityLogic = DatabaseUtils.getEntityLogicForClass(databaseObject.getClass());
		// Print and copy return the entity's own print and copy items.
		return entityLogic.getPrintItems(new AutoCloseableIteratorProviderWrapper(databaseObject), listener, iconSize);
	}

	@Override
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<DeadlineObject> objects, ActionListener listener, int iconSize)
	{
		DeadlineObject selectedObject = objects.getSelectedObject();
		if(selectedObject == null)
			return new ArrayList<>();
		
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(selectedObject);
		if(databaseObject == null)
			return new ArrayList<>();
		
		UserEntityLogic entityLogic = DatabaseUtils.getEntityLogicForClass(databaseObject.getClass());
		// Mirrors getPrintItems step for step, wrapping just the one resolved object.
		return entityLogic.getCopyItems(new AutoCloseableIteratorProviderWrapper(databaseObject), listener, iconSize);
	}

	@Override
	public JComponent getDisplayComponent(DeadlineObject o)
	{
		// An unresolved row gives null rather than an empty component, so a caller receives
		// nothing to show.
		AbstractDatabaseObject databaseObject = DeadlineLogic.getDatabaseObject(o);
		if(databaseObject == null)
			return null;

		// Display is delegated to the global handler's display method with the resolved object,
		// cast as in the other actions.
		return Database.getInstance().getUserEntityHandler().display((DatabaseObjectInterface)databaseObject);
	}
}

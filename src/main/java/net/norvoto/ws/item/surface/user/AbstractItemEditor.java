/*
 * Declares the operations every item editor dialog must offer. These cover initializing and
 * deinitializing the dialog, loading and reading an item or master item, and switching the worker,
 * quantity, sum and master-update controls on or off. The static factory picks the concrete dialog
 * from the global simple-mode setting and the item type.
 */
package net.norvoto.ws.item.surface.user;

import java.math.BigDecimal;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.WsConfig;

public abstract class AbstractItemEditor extends DialogPanel
{
	public static AbstractItemEditor create(boolean masterMode, ItemType type)
	{
		// In simple mode, services get their own simplified dialog, and every other type,
		// including null, gets the simplified product dialog. Outside simple mode, one full dialog
		// serves all types and the type argument is ignored.
		return WsConfig.simple ? type == ItemType.SERVICE ? new SimpleServiceEditorDialog(masterMode) : new SimpleProductEditorDialog(masterMode) : new ItemEditorDialog(masterMode);
	}

	public abstract void initialize() throws InternalErrorException;

	public abstract void deinitialize() throws InternalErrorException;

	public abstract void setWorkerEnabled(boolean b);

	public abstract void setItem(Item item, ItemType forcedType, boolean newItem, boolean stockControlEnabled);

	public abstract void fillLists();

	public abstract void setMaximumQuantity(BigDecimal bd);

	public abstract Item getItem();

	public abstract boolean isMasterUpdatePressed();

	public abstract void setMasterUpdateEnabled(boolean b);

	public abstract void setItemNumberCheckEnabled(boolean b);

	public abstract void setMasterItem(MasterItem item);

	public abstract MasterItem getMasterItem();

	public abstract boolean isDataStructureChanged();

	public abstract void setQuantityBlockEnabled(boolean b);

	public abstract void setQuantityEnabled(boolean b);

	public abstract void setSumEnabled(boolean b);

	public abstract void setCategory(Category c);

	public abstract void setType(ItemType type);

	public abstract void setMinimumQuantity(BigDecimal minimumQuantity);
}

/*
 * A single-choice filter on address type. showPopup lists one menu item for each known AddressType
 * id; picking an item hides the popup, stores the type id in min, marks the filter as set, and
 * passes the event on to the listener with this filter as its source. getFilter turns min into a
 * "field=id" condition, and getFilterText turns it into the type's display text.
 */
package net.norvoto.ws.customer.surface.user;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.table.filter.StringTableFilter;

public class AddressTypeTableFilter extends StringTableFilter {

	private static final long serialVersionUID = 6483920569427196495L;

	private JPopupMenu popup;

	public AddressTypeTableFilter() {
		super();
	}

	/**
	 * When no type is selected, an empty condition is returned rather than null.
	 */
	public String getFilter() {
		if (min != null) {
			return column.getFilterField() + "=" + (Integer)min;
		} else {
			return "";
		}
	}

	public String getFilterText() {
		if (min == null) {
			return null;
		}
		
		AddressType type = AddressType.valueOf((Integer) min);
		if(type == null) {
			return null;
		}

		return type.toString();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (popup != null) {
			popup.setVisible(false);

			// min and isSet change only when a popup from showPopup exists.
			min = ((AddressTypeMenuItem)e.getSource()).getTypeObject().getId();
			isSet = true;
		}

		if (listener != null) {
			// The source is replaced so the listener receives this filter instead of the menu
			// item.
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	@SuppressWarnings("rawtypes")
	protected List getItemList() {
		return AddressType.getIds();
	}

	public void showPopup(int x, int y, int width, int height) {
		@SuppressWarnings("rawtypes")
		List items = getItemList();
		if (items.size() > 0) {
			popup = new JPopupMenu();
			for (Object item : items) {
				AddressType type = AddressType.valueOf((Integer) item);
				// Ids without a matching AddressType get no menu item.
				if(type != null) {
					AddressTypeMenuItem menuItem = new AddressTypeMenuItem(type);
					menuItem.addActionListener(this);
					popup.add(menuItem);
				}
			}
			popup.show(parent, x, y + parent.getHeight());
		}
	}
	
	private static class AddressTypeMenuItem extends JMenuItem {

		private final AddressType typeObject;

		AddressTypeMenuItem(AddressType type) {
			super(type.toString());
			this.typeObject = type;
		}

		public AddressType getTypeObject() {
			return typeObject;
		}
		
	}

}

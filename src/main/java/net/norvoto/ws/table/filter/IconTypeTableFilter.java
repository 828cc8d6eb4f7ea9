/*
 * Provides a single-choice popup filter over icon types. Each type is a menu item with its icon,
 * and choosing one stores its name in min. getFilter maps that name back to the first type with
 * the same name and emits an equality on the column's filter field with that type's id.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.table.TableFilter;
import net.norvoto.ws.type.IconType;

public class IconTypeTableFilter extends TableFilter {
	private static final long serialVersionUID = -5018000488750024585L;
	private List<IconType> types = new ArrayList<IconType>();
	private JPopupMenu popup;

	public IconTypeTableFilter() {
	}

	public IconTypeTableFilter(List<IconType> types) {
		this.types = types;
	}

	public String getFilter() {
		// With duplicate names, the first type's id is used; a name with no match yields an empty
		// condition.
		for ( int i=0; i<types.size(); i++ ) {
			if ( Objects.equals(types.get(i).getName(), min ) ) {
				return column.getFilterField() + "=" + types.get(i).getId();
			}
		}
		return "";
	}

	@Override
	public String getFilterText() {
		return (String)min;
	}

	public void actionPerformed(ActionEvent e) {
		if ( popup != null ) {
			popup.setVisible(false);
			popup = null;
			String c = e.getActionCommand();
			if ( c.length() > 0 ) {
				min = c;
				isSet = true;
			} else {
				min = null;
				isSet = false;
			}
		}
		// The listener hears every action, even when no popup was open, with this filter as the
		// event source.
		if ( listener != null ) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	@Override
	public void showPopup(int x, int y, int width, int height) {
		JPopupMenu filterComponent = getFilterComponent(width,height);;
		filterComponent.show(parent, x, y + parent.getHeight());
	}

	@Override
	public JPopupMenu getFilterComponent(int width,int height) {
		popup = new JPopupMenu();
		for ( IconType type : types ) {
			JMenuItem menuItem = new JMenuItem(type.getName());
			// The tooltip is derived from the item, which already holds the type name as its text.
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(type.getIcon());
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}	
		return popup;
	}

	public void setTypes(List<IconType> types) {
		this.types = types;
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}
}

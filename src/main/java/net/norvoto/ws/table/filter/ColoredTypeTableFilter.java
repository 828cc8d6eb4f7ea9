/*
 * Provides a single-choice popup filter over a list of colored types. Each type appears as a menu
 * item with a color bar, and choosing one stores its name in min. getFilter then finds the first
 * type with that name and emits an equality on the column's filter field with that type's id.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.swings.ColoredBarIcon;
import net.norvoto.ws.table.TableFilter;
import net.norvoto.ws.type.ColoredType;

public class ColoredTypeTableFilter extends TableFilter {
	private static final long serialVersionUID = -1629865760299724289L;
	private List<ColoredType> types = new ArrayList<ColoredType>();
	private JPopupMenu popup;

	public ColoredTypeTableFilter() {
	}

	public ColoredTypeTableFilter(List<ColoredType> types) {
		this.types = types;
	}

	public String getFilter() {
		// Matching is by name, so with duplicate names the first type's id wins; when no name
		// matches, the condition is empty.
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
			// An item with empty text clears the filter instead of selecting a type.
			if ( c.length() > 0 ) {
				min = c;
				isSet = true;
			} else {
				min = null;
				isSet = false;
			}
		}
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
		// The popup is rebuilt on each call, so a list passed to setTypes shows up the next time
		// the popup opens.
		popup = new JPopupMenu();
		for ( ColoredType type : types ) {
			JMenuItem menuItem = new JMenuItem(type.getName());
			menuItem.setIcon(new ColoredBarIcon(32, 22,type.getColor()));
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}	
		return popup;
	}

	public void setTypes(List<ColoredType> types) {
		this.types = types;
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}
}

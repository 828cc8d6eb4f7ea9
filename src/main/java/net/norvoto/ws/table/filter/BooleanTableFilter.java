/*
 * Provides a popup filter for a yes/no column. The user picks yes, no or the dash entry, and
 * getFilter turns that choice into a condition on the column's filter field: =1, =0 or IS NULL.
 * Picking an item stores its label in min and max, marks the filter as set, closes the popup and
 * notifies the listener with this filter as the source.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;

public class BooleanTableFilter extends TableFilter {
	private static final long serialVersionUID = 625300382636071502L;
	private JPopupMenu popup;
	/**
	 * getFilter relies on this index order: 0 is no, 1 is yes and 2 is the dash that stands for
	 * null.
	 */
	private final String[] OPTIONS = new String[]{TableBundle.getString("TABLE_BOOLEAN_NO"),TableBundle.getString("TABLE_BOOLEAN_YES"),"-"};
	private final static Border border = BorderFactory.createEmptyBorder(0,5,0,5);

	@Override
	public String getFilter() {
		// getFilter matches min against the labels, so an unset or unknown min yields an empty
		// condition.
		if ( Objects.equals(min, OPTIONS[0])) {
			return column.getFilterField() + "=0";
		}
		if ( Objects.equals(min, OPTIONS[1])) {
			return column.getFilterField() + "=1";
		}
		if ( Objects.equals(min, OPTIONS[2])) {
			return column.getFilterField() + " IS NULL";
		}
		return "";
	}

	@Override
	public void showPopup(int x, int y, int width, int height) {
		JPopupMenu filterComponent = getFilterComponent(width,height);;
		filterComponent.show(parent, x, y + parent.getHeight());
	}

	@Override
	public JPopupMenu getFilterComponent(int width,int height) {
		// Rebuilt on each call, with yes listed before no. Each item's action command is its
		// label, which actionPerformed stores in min.
		popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(OPTIONS[1]);
		menuItem.setBorder(border);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new JMenuItem(OPTIONS[0]);
		menuItem.setBorder(border);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new JMenuItem(OPTIONS[2]);
		menuItem.setBorder(border);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		return popup;
	}

	public void actionPerformed(ActionEvent e) {
		// isSet is set from the chosen item.
		if ( popup != null ) {
			popup.setVisible(false);
			popup = null;
			String c = e.getActionCommand();
			if ( c.length() > 0 ) {
				min = c;
				max = c;
				isSet = true;
			} else {
				min = null;
				max = null;
				isSet = false;
			}
		}
		// The listener is notified even when no popup was open, and it sees this filter as the
		// event source.
		if ( listener != null ) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}

	@Override
	public String getFilterText() {
		if ( isSet && min != null ) {
			return (String)min;
		}
		return "";
	}

}

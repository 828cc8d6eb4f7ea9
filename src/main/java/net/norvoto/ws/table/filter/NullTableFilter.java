/*
 * Yes/No popup filter that turns the chosen label into an IS NULL or IS NOT NULL condition on the
 * column's filter field. showPopup builds the menu through getFilterComponent and keeps it in
 * popup. A chosen item's action command passes through actionPerformed into min, max and isSet.
 * getFilter and getFilterText then read min back. Selections change state only while popup is
 * non-null, so a menu must have been shown first.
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

/**
 * Filter for whether the column is null, with Yes meaning IS NOT NULL.
 */
public class NullTableFilter extends TableFilter {
	private static final long serialVersionUID = 1567782815428988352L;
	/**
	 * The labels are read from the bundle for each instance; getFilter compares min with them by
	 * equality.
	 */
	private final String[] OPTIONS;
	private JPopupMenu popup;
	private final static Border border = BorderFactory.createEmptyBorder(0,5,0,5);

	public NullTableFilter() {
		OPTIONS = new String[]{TableBundle.getString("TABLE_BOOLEAN_NO"),TableBundle.getString("TABLE_BOOLEAN_YES") };
	}

	public String getFilter() {
		// Index 0 is the No label and gives IS NULL.
		if ( Objects.equals(min, OPTIONS[0])) {
			return column.getFilterField() + " IS NULL";
		}
		if ( Objects.equals(min, OPTIONS[1])) {
			return column.getFilterField() + " IS NOT NULL";
		}
		// A null min or any text other than the two labels adds no condition.
		return "";
	}

	@Override
	public void showPopup(int x, int y, int width, int height) {
		JPopupMenu filterComponent = getFilterComponent(width,height);;
		filterComponent.show(parent, x, y + parent.getHeight());
	}

	@Override
	public JPopupMenu getFilterComponent(int width,int height) {
		popup = new JPopupMenu();
		// Yes is listed first, though it is index 1.
		JMenuItem menuItem = new JMenuItem(OPTIONS[1]);
		menuItem.setBorder(border);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new JMenuItem(OPTIONS[0]);
		menuItem.setBorder(border);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		return popup;
	}

	public void actionPerformed(ActionEvent e) {
		// isSet follows the chosen item.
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
		if ( listener != null ) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	@Override
	public String getFilterText() {
		// Text appears only after a selection has set isSet; a cleared selection gives an empty
		// string.
		if ( isSet && min != null ) {
			return (String)min;
		}
		return "";
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}

}

/*
 * Filters the tire table by storage deadline. It offers a two-item popup menu and turns the chosen
 * item into an SQL condition. The popup is built lazily and is dropped once an item is clicked, so
 * each opening builds a new one. actionPerformed stores the click in min and isSet, then forwards
 * the event to the listener with this filter as its source.
 */
package net.norvoto.ws3.tireregister;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.table.TableFilter;

/**
 * A gumiabroncsok tárolási idejének szűréséért felelős szűrő objektum.
 *
 */
public class TireDeadlineTableFilter extends TableFilter {
	private JPopupMenu popup;

	private static final String
	NOT_EXPIRED = TireRegisterBundle.getString("TIRE_REGISTER_NOT_EXPIRED"),
	EXPIRED = TireRegisterBundle.getString("TIRE_REGISTER_EXPIRED");

	public String getFilter() {
		// Not expired means there is no end time, the end time has not yet passed, or the tire is
		// invalid, given out or sorted out. Expired means only tires still in the hotel whose end
		// time has passed. Any other value gives an empty string.
		if (Objects.equals(min, NOT_EXPIRED)) {
			return "(END_TIME IS NULL OR END_TIME >= CURRENT_TIMESTAMP "
				 + " OR STATE=" + TireState.INVALID.getId()
				 + " OR STATE=" + TireState.OUT_HOTEL.getId()
				 + " OR STATE=" + TireState.SORTED_OUT.getId() + ")";
		} else if (Objects.equals(min, EXPIRED)) {
			return "END_TIME < CURRENT_TIMESTAMP AND STATE=" + TireState.IN_HOTEL.getId();
		} else {
			return "";
		}
	}

	public String getFilterText() {
		return (String)min;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (popup != null) {
			popup.setVisible(false);
			popup = null;

			String c = e.getActionCommand();

			// A menu item with no explicit command reports its text, so c equals NOT_EXPIRED or
			// EXPIRED and matches getFilter. An empty command clears the filter.
			if (c.length() > 0) {
				this.min = c;
				isSet = true;
			} else {
				this.min = null;
				isSet = false;
			}
		}

		if (listener != null) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	public void showPopup(int x, int y, int preferredWidth, int preferredHeight) {
		JPopupMenu filterComponent = getFilterComponent(preferredWidth, preferredHeight);

		if (filterComponent == null) {
			return;
		}

		// Opens just below the parent component, offset by its height.
		filterComponent.show(parent, x, y + parent.getHeight());
	}

	@Override
	public JPopupMenu getFilterComponent(int preferredWidth, int preferredHeight) {
		if (popup != null) {
			return popup;
		}

		List l = getItemList();

		// The item list only decides whether a popup exists at all; the two menu items are fixed.
		// With an empty list, showPopup does nothing.
		if (l.isEmpty()) {
			return null;
		}

		popup = new JPopupMenu();

		JMenuItem menuItem = new JMenuItem(NOT_EXPIRED, DeadlineIcon.DEADLINE);
		menuItem.setHorizontalAlignment(JMenuItem.LEFT);
		menuItem.setHorizontalTextPosition(JMenuItem.RIGHT);
		menuItem.addActionListener(this);

		popup.add(menuItem);

		menuItem = new JMenuItem(EXPIRED, DeadlineIcon.DEADLINE_EXPIRED);
		menuItem.setHorizontalAlignment(JMenuItem.LEFT);
		menuItem.setHorizontalTextPosition(JMenuItem.RIGHT);
		menuItem.addActionListener(this);

		popup.add(menuItem);

		return popup;
	}

	public boolean isPopupShowing() {
		return (popup != null) && popup.isVisible();
	}
}

/*
 * Filters the worksheet table by deadline through a popup offering three localized choices: no
 * active deadline, a future deadline or an expired deadline. showPopup asks getFilterComponent to
 * build the menu, and this object listens to every item. A click goes to actionPerformed, which
 * stores the item's text in the inherited min field, sets isSet and forwards the event to the
 * registered listener. getFilter turns the stored label into an SQL condition on DEADLINE,
 * CURRENT_TIMESTAMP and the worksheet STATE ids.
 */
package net.norvoto.worksheet.worksheet;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.table.TableFilter;

public class WorksheetDeadlineTableFilter extends TableFilter
{

	/** Futures. */
	private static final String FUTURES = WorksheetBundle.getString("WORKSHEET_FUTURES");
	
	/** Not futures. */
	private static final String NOT_FUTURES = WorksheetBundle.getString("WORKSHEET_NOT_FUTURES");
	
	/** Expired. */
	private static final String EXPIRED = WorksheetBundle.getString("WORKSHEET_EXPIRED");
	
	/**
	 * Non-null from the time getFilterComponent builds the menu until the next click.
	 * actionPerformed uses it to tell a menu choice apart from other events.
	 */
	private JPopupMenu popup;
	
	public String getFilter()
	{
		
		// Objects.equals tolerates a null min, so "no choice" falls through to the empty string.
		if (Objects.equals(min, NOT_FUTURES)) {
			// Rows with no deadline match, and so do closed or invalid rows whatever their
			// deadline.
			return "(DEADLINE IS NULL OR STATE=" + WorksheetState.CLOSED.getId() + " OR STATE=" + WorksheetState.INVALID.getId() + ")";
		} else if (Objects.equals(min, FUTURES)) {
			return "(DEADLINE IS NOT NULL AND DEADLINE >= CURRENT_TIMESTAMP AND (STATE=" + WorksheetState.REPORTED.getId() + " OR STATE=" + WorksheetState.PENDING.getId() + " OR STATE=" + WorksheetState.OPENED.getId() + " OR STATE=" + WorksheetState.COMPLETED.getId() + "))";
		} else if (Objects.equals(min, EXPIRED)) {
			return "(DEADLINE IS NOT NULL AND DEADLINE < CURRENT_TIMESTAMP AND (STATE=" + WorksheetState.REPORTED.getId() + " OR STATE=" + WorksheetState.PENDING.getId() + " OR STATE=" + WorksheetState.OPENED.getId() + " OR STATE=" + WorksheetState.COMPLETED.getId() + "))";
		} else {
			return "";
		}
	}
	
	public String getFilterText()
	{
		return (String)min;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (popup != null) {
			popup.setVisible(false);
			popup = null;
			String command = e.getActionCommand();
			// The items set no action command, so Swing uses their label text, which is exactly
			// one of the three constants compared in getFilter. An empty command clears the
			// filter.
			if (command.length() > 0) {
				min = command;
				isSet = true;
			} else {
				min = null;
				isSet = false;
			}
		}
		// The event is forwarded even when no popup was open, with this filter as its source.
		if (listener != null) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}
	
	public void showPopup(int x, int y, int preferredWidth, int preferredHeight)
	{
		JPopupMenu filterComponent = getFilterComponent(preferredWidth, preferredHeight);
		if (filterComponent == null) {
			return;
		}
		// Adding the parent's height to y places the menu just below the parent component.
		filterComponent.show(parent, x, y + parent.getHeight());
	}
	
	@Override
	public JPopupMenu getFilterComponent(int preferredWidth, int preferredHeight)
	{
		List items = getItemList();
		// The item list only decides whether a menu is shown; the entries themselves are fixed.
		if (items.isEmpty()) {
			return null;
		}
		popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(NOT_FUTURES, DeadlineIcon.DEADLINE_INACTIVE);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new JMenuItem(FUTURES, DeadlineIcon.DEADLINE);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new JMenuItem(EXPIRED, DeadlineIcon.DEADLINE_EXPIRED);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		return popup;
	}
	
	public boolean isPopupShowing()
	{
		return popup != null && popup.isVisible();
	}
	
}

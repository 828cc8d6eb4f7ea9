/*
 * Offers a popup with three deadline choices for a movement table and turns the chosen label into
 * an SQL condition. Choosing an item stores its text in min, marks the filter set and passes the
 * event on to the listener. getFilter then compares min with the three localized labels to pick a
 * condition.
 */
package net.norvoto.ws3.store;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.table.TableFilter;

public class MovementDeadlineTableFilter
	extends TableFilter {
	private static final String futures=StoreBundle.getString("STORE_FUTURES");
	private static final String notFutures=StoreBundle.getString("STORE_NOT_FUTURES");
	private static final String expired=StoreBundle.getString("STORE_EXPIRED");

	private JPopupMenu popup;

	/**
	 * Not-futures matches rows with no deadline or a CLOSED or INVALID state. Futures and expired
	 * both need a deadline and a pending, bid, request, opened or completed state, split by
	 * whether the deadline is at or after CURRENT_TIMESTAMP. Any other min gives an empty string.
	 */
	public String getFilter() {
		if (Objects.equals(min, notFutures)) {
			return "(DEADLINE IS NULL OR STATE="+MovementState.CLOSED.getId()+" OR STATE="+MovementState.INVALID.getId()+")";
		} else if (Objects.equals(min, futures)) {
			return "DEADLINE IS NOT NULL AND DEADLINE >= CURRENT_TIMESTAMP AND (STATE="+MovementState.PENDING.getId()+" OR STATE="+MovementState.BID.getId()+" OR STATE="+MovementState.REQUEST.getId()+" OR STATE="+MovementState.OPENED.getId()+" OR STATE="+MovementState.COMPLETED.getId()+")";
		} else if (Objects.equals(min, expired)) {
			return "DEADLINE IS NOT NULL AND DEADLINE < CURRENT_TIMESTAMP AND (STATE="+MovementState.PENDING.getId()+" OR STATE="+MovementState.OPENED.getId()+" OR STATE="+MovementState.BID.getId()+" OR STATE="+MovementState.REQUEST.getId()+" OR STATE="+MovementState.COMPLETED.getId()+")";
		}
		return ""; //NOI18N
	}

	public String getFilterText() {
		return (String)min;
	}

	/**
	 * A JMenuItem's action command defaults to its text, so min receives the exact label that
	 * getFilter compares against, and an empty command unsets the filter. The selection only
	 * changes once a popup has been built.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (popup!=null) {
			popup.setVisible(false);

			String c=e.getActionCommand();
			if (c.length()>0) {
				min=c;
				isSet=true;
			} else {
				min=null;
				isSet=false;
			}
		}

		if (listener!=null) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	/**
	 * The menu opens below the parent, offset by the parent's height; nothing is shown when
	 * getFilterComponent returns null.
	 */
	public void showPopup(int x, int y, int preferredWidth, int preferredHeight) {
		JPopupMenu menu=getFilterComponent(preferredWidth, preferredHeight);
		if (menu==null) {
			return;
		}
		menu.show(parent, x, y+parent.getHeight());
	}

	/**
	 * Returns null when getItemList is empty; otherwise it builds a new popup on every call,
	 * replacing the one isPopupShowing checks.
	 */
	@Override
	public JPopupMenu getFilterComponent(int preferredWidth, int preferredHeight) {
		List items=getItemList();
		if (items.isEmpty()) {
			return null;
		}

		popup=new JPopupMenu();

		JMenuItem menuItem=new JMenuItem(notFutures, DeadlineIcon.DEADLINE_INACTIVE);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem=new JMenuItem(futures, DeadlineIcon.DEADLINE);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);

		menuItem=new JMenuItem(expired, DeadlineIcon.DEADLINE_EXPIRED);
		menuItem.setHorizontalAlignment(SwingConstants.LEFT);
		menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		menuItem.addActionListener(this);
		popup.add(menuItem);

		return popup;
	}

	public boolean isPopupShowing() {
		return popup!=null&&popup.isVisible();
	}
}

/*
 * A two-choice popup filter whose conditions come from the caller rather than from the column.
 * showPopup builds the menu through getFilterComponent; a chosen item's action command is stored
 * in min and max by actionPerformed; getFilter then compares min with the localized labels to
 * return the caller's No or Yes condition. The popup field holds shared state: it is set when the
 * menu is built and cleared on selection, so actionPerformed only updates min and max after a menu
 * has been shown. writeExternal and readExternal add both conditions after the superclass state.
 */
package net.norvoto.ws.table.filter;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;

/**
 * Yes/No filter that returns caller-supplied condition strings instead of building one from the
 * column.
 */
public class ConditionsTableFilter extends TableFilter {
	private static final long serialVersionUID = 6071362013197674507L;
	private JPopupMenu popup;
	private String conditionYes;
	private String conditionNo;
	private final String[] OPTIONS;
	private final static Border border = BorderFactory.createEmptyBorder(0,5,0,5);

	/**
	 * Parameter order is No then Yes, while the fields are stored Yes first.
	 */
	public ConditionsTableFilter(String conditionNo,String conditionYes) {
		this.conditionYes = conditionYes;
		this.conditionNo = conditionNo;
		// Index 0 is the No label and index 1 the Yes label, matching getFilter.
		OPTIONS = new String[]{TableBundle.getString("TABLE_BOOLEAN_NO"),TableBundle.getString("TABLE_BOOLEAN_YES") };
	}

	/**
	 * The labels are loaded once in the constructor, and min is compared with them by equality; a
	 * null min or any other text gives an empty condition.
	 */
	public String getFilter() {
		if ( Objects.equals(min, OPTIONS[0])) {
			return conditionNo;
		}
		if ( Objects.equals(min, OPTIONS[1])) {
			return conditionYes;
		}
		return "";
	}

	@Override
	public void showPopup(int x, int y, int width, int height) {
		// The menu opens at x, pushed down from y by the parent's height.
		JPopupMenu filterComponent = getFilterComponent(width,height);;
		filterComponent.show(parent, x, y + parent.getHeight());
	}

	@Override
	public JPopupMenu getFilterComponent(int width,int height) {
		popup = new JPopupMenu();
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
		// Any selection from the popup marks the filter as set.
		isSet = true;
		// If no popup has been built, min and max keep their old values, and only the listener is
		// notified.
		if ( popup != null ) {
			popup.setVisible(false);
			popup = null;
			String c = e.getActionCommand();
			if ( c.length() > 0 ) {
				min = c;
				max = c;
			} else {
				min = null;
				max = null;
			}
		}
		if ( listener != null ) {
			e.setSource(this);
			listener.actionPerformed(e);
		}
	}

	@Override
	public String getFilterText() {
		if ( isSet && min != null ) {
			return (String)min;
		}
		return "";
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// readExternal must read in this same order, Yes then No, or the two conditions are
		// swapped.
		out.writeObject(conditionYes);
		out.writeObject(conditionNo);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		super.readExternal(in);
		conditionYes = (String)in.readObject();
		conditionNo = (String)in.readObject();
	}
}

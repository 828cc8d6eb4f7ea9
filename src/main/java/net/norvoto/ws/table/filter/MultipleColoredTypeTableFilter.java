/*
 * Provides a multiple-choice popup filter over colored types. Each type is a checkbox menu item,
 * and the popup stays open until OK or Cancel. OK copies the checkbox states into an
 * insertion-ordered map of type to selected flag. getFilter builds an OR of equalities on the
 * column's filter field from that map, and the same flags are what gets externalized.
 */
package net.norvoto.ws.table.filter;

import icon.onebit.OnebitIcon;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.norvoto.swings.ColoredBarIcon;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;
import net.norvoto.ws.type.ColoredType;

public class MultipleColoredTypeTableFilter extends TableFilter {
	private static final long serialVersionUID = 3641025918096505084L;
	/**
	 * Insertion order fixes both the checkbox order and the order of the serialized flags; each
	 * type starts unselected.
	 */
	private Map<ColoredType, Boolean> types = new LinkedHashMap<>();
	private JPopupMenu popup;

	public MultipleColoredTypeTableFilter() {
	}

	public MultipleColoredTypeTableFilter(List<? extends ColoredType> types) {
		setTypes(types);
	}

	public String getFilter() {
		StringBuilder builder = new StringBuilder();
		Set<Entry<ColoredType, Boolean>> entries = types.entrySet();
		int i=0;
		for ( Entry<ColoredType,Boolean> e : entries ) {
			if ( e.getValue() ) {
				if ( i > 0 ) {
					builder.append(" OR ");
				}
				builder.append(column.getFilterField()).append("=").append(e.getKey().getId());
				i++;
			}
		}	
		// For example, with ids 3 and 7 selected on field f the result is "(f=3 OR f=7)"; with
		// nothing selected it is an empty string.
		return builder.length() > 0 ? "(" + builder.toString() + ")" : "";
	}

	/**
	 * min holds the name of the single selected type, or a shared label when more than one type is
	 * selected.
	 */
	@Override
	public String getFilterText() {
		return (String)min;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ( popup != null ) {
			if ( e.getSource() instanceof JCheckBoxMenuItem ) {
				// Clicking a menu item normally closes the popup in Swing, so the popup is shown
				// again to allow further toggling.
				popup.setVisible(true);
			} else if ( e.getSource() instanceof JButton ) {
				Set<Entry<ColoredType, Boolean>> entries = types.entrySet();
				int i=0;
				int n=0;
				String txt = "";
				for ( Entry<ColoredType,Boolean> entry : entries ) {
					// The popup's first components are the checkboxes in map order, so index i
					// matches the i-th entry.
					JCheckBoxMenuItem item = (JCheckBoxMenuItem)popup.getComponent(i);
					if ( item.isSelected() ) {
						if ( ++n == 1 ) {
							txt = item.getText();
						}
					}
					entry.setValue(item.isSelected());
					i++;
				}
				if ( n == 0 ) {
					isSet = false;
				} else {	
					if ( n > 1 ) {
						min = TableBundle.getString("TABLE_COLORED_FILTER_MULTIPLE");
					} else {	
						min = txt;				
					}
					isSet = true;
				}
				popup.setVisible(false);
				popup = null;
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
		// An existing popup is reused as it is. OK sets popup to null, so the next call rebuilds
		// it from the map.
		if ( popup != null ) {
			return popup;
		}
		popup = new JPopupMenu();
		Set<Entry<ColoredType, Boolean>> entries = types.entrySet();
		for ( Entry<ColoredType,Boolean> entry : entries ) {
			JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem(entry.getKey().getName());
			checkBox.setSelected(entry.getValue());
			checkBox.setIcon(new ColoredBarIcon(32, 22,entry.getKey().getColor()));
			checkBox.setPressedIcon(OnebitIcon.get("onebit_34",16));
			checkBox.addActionListener(this);
			popup.add(checkBox);
		}	
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());
		JButton okButton = new JButton(TableBundle.getString("TABLE_DIALOG_OK"));
		okButton.addActionListener(this);
		p.add(okButton);
		JButton cancelButton = new JButton(TableBundle.getString("TABLE_DIALOG_CANCEL"));
		// Cancel hides the popup and clears the text and the set flag, but leaves the map's flags
		// and the popup object in place.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				min = null;
				isSet = false;
				if ( listener != null ) {
					e.setSource(MultipleColoredTypeTableFilter.this);
					listener.actionPerformed(e);
				}
			}
		});
		p.add(cancelButton);
		popup.add(p);
		return popup;
	}

	public void setTypes(List<? extends ColoredType> types) {
		// Adds types without removing earlier ones; a type already in the map is reset to
		// unselected.
		for ( ColoredType entry : types ) {
			this.types.put(entry, false);
		}
	}

	@Override
	public boolean isPopupShowing() {
		return (popup != null && popup.isVisible());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		for ( Boolean value : types.values() ) {
			out.writeBoolean(value);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		super.readExternal(in);
		// Reads one boolean for each type now in the map, in map order, so the types must match
		// those present when the data was written.
		for ( ColoredType key : types.keySet() ) {
			types.put(key, in.readBoolean());
		}
	}
}

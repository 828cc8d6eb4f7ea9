/*
 * Picks foreground and background colors for one list cell: call update for each cell, then read
 * getForeground and getBackground. The look-and-feel colors are read once, when the class loads.
 */
package net.norvoto.ws.combo;

import java.awt.Color;

import javax.swing.JList;
import javax.swing.UIManager;

public class ListCellRendererColors {

	private static final Color dropCellForeground, dropCellBackround, listForeground, listBackground;
	private Color fg = null, bg = null;

	public void update(JList list, Object value, boolean isSelected, boolean hasFocus, int index) {
		fg = null;
		bg = null;

		JList.DropLocation dropLocation = list.getDropLocation();
		if (dropLocation != null
			&& !dropLocation.isInsert()
			&& dropLocation.getIndex() == index) {

			fg = dropCellForeground;
			bg = dropCellBackround;
			// A cell under a non-insert drop is drawn as selected; if a drop color is null, the
			// matching selection color fills it in.
			isSelected = true;
		}

		if (isSelected) {
			fg = (fg == null) ? list.getSelectionForeground() : fg;
			bg = (bg == null) ? list.getSelectionBackground() : bg;
		} else {
			// Unselected cells use the look-and-feel list colors captured at class load, not the
			// colors set on this list.
			fg = listForeground;
			bg = listBackground;
		}
	}

	public Color getBackground() {
		return bg;
	}

	public Color getForeground() {
		return fg;
	}

	static {
		dropCellForeground = UIManager.getColor("List.dropCellForeground");
		dropCellBackround = UIManager.getColor("List.dropCellBackground");
		listForeground = UIManager.getColor("List.foreground");
		// plain Color copy of the look and feel's background color
		listBackground = new Color(UIManager.getColor("List.background").getRGB());
	}
}

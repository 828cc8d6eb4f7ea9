package net.norvoto.ws.combo;

import java.awt.Component;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.norvoto.ws.format.Format;

/**
 * A {@link DefaultListCellRenderer} to render periods from {@link Long} or
 * {@link Date} in {@link String}, as full period or relative to a fixed time.
 */
public class PeriodComboRenderer extends DefaultListCellRenderer {

	/**
	 * Reference time subtracted from each value; null means values are shown as full periods.
	 */
	private Long time;

	public PeriodComboRenderer(Long time) {
		this.time = time;
	}

	public PeriodComboRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Values that are neither Long nor Date render as empty text.
		if (time == null) {
			if (value instanceof Long) {
				setText(Format.period((Long) value, true, true));
			} else if (value instanceof Date) {
				setText(Format.period(((Date) value).getTime(), true, true));
			} else {
				setText("");
			}

		} else {
			if (value instanceof Long) {
				// The difference is value minus time, so values earlier than the reference give
				// negative periods.
				setText(Format.period((Long) value - time, true, true));
			} else if (value instanceof Date) {
				setText(Format.period(((Date) value).getTime() - time, true, true));
			} else {
				setText("");
			}
		}

		return this;
	}

}

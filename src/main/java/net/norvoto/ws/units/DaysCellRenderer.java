package net.norvoto.ws.units;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a day count as "30 nap"; a missing count (null or -1) shows blank.
 */
public class DaysCellRenderer extends DefaultListCellRenderer {

  private final String postFix = " " + UnitsBundle.getString("UNITS_DAY");

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if(value instanceof Integer) {
      setText(((Integer)value) < 0 ? "" : value + postFix);
    } else if(value == null) {
      setText("");
    }
    return this;
  }
}

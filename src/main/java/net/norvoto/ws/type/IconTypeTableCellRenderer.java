package net.norvoto.ws.type;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Рендерер ячейки таблицы для объектов с иконкой: иконка и наименование.
 */
public class IconTypeTableCellRenderer extends DefaultTableCellRenderer {

   @Override
   public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (value instanceof IconTypeInterface) {
         IconTypeInterface type = (IconTypeInterface) value;
         setText(type.getName());
         setIcon(type.getIcon());
         setToolTipText(type.getName());
      } else {
         setText(value == null ? "" : String.valueOf(value));
         setIcon(null);
         setToolTipText(null);
      }
      return (this);
   }
}

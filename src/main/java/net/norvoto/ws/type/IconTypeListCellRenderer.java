package net.norvoto.ws.type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Рендерер ячейки списка для объектов с иконкой: иконка и наименование.
 */
public class IconTypeListCellRenderer extends DefaultListCellRenderer {

   @Override
   public Component getListCellRendererComponent (JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof IconTypeInterface) {
         IconTypeInterface type = (IconTypeInterface) value;
         setText(type.getName());
         setIcon(type.getIcon());
      } else {
         setText(value == null ? "" : String.valueOf(value));
         setIcon(null);
      }
      return (this);
   }
}

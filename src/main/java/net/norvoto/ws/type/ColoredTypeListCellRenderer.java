/*
 * Renders list or combo box cells for colored types by reusing one ColoredTypeComponent. For each
 * cell it applies colors from a static ListCellRendererColors shared by all instances and the list
 * font, then sets the type from the value. A value may be a ColoredTypeInterface or an Integer
 * index into states.
 */
package net.norvoto.ws.type;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.norvoto.ws.combo.ListCellRendererColors;

/**
 * Рендерер ячейки ComboBox'а для объектов с цветом.
 */
public class ColoredTypeListCellRenderer implements ListCellRenderer<Object> {

   /**
    * Компонент, отображающий ячейку.
    */
   private final ColoredTypeComponent component;

   /**
    * Цвета, используемые компонентой для отображения.
    */
   private static final ListCellRendererColors colors = new ListCellRendererColors();

   /**
    * Список типов, выбираемых по целочисленному значению ячейки.
    */
   private List<ColoredType> states;

   /**
    * Конструктор со стандартным ColoredTypeComponent.
    */
   public ColoredTypeListCellRenderer () {
      component = new ColoredTypeComponent();
   }

   @Override
   public Component getListCellRendererComponent (JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // With no list there are no colors or font to take, so the component is returned as it was
      // last configured.
      if (list == null) {
         return (component);
      }
      
      //********************************************************************************
      // Настраиваем цвета, используемые для отображения ячейки списка.
      //********************************************************************************
      colors.update(list, value, isSelected, cellHasFocus, index);
      
      //********************************************************************************
      // Устанавливаем цвета, используемые для отображения ячейки и шрифт.
      //********************************************************************************
      component.setForeground(colors.getForeground());
      component.setBackground(colors.getBackground());
      component.setFont(list.getFont());

      //********************************************************************************
      // Наполняем ячейку соответствующими данными.
      //********************************************************************************
      if (value instanceof Integer) {
         // The type is cleared first so a previous cell's type never stays in this one; for
         // example, with three states, value 2 shows states.get(2), while 3, -1 or a null states
         // list show an empty cell.
         component.setType(null);
         if (states != null) {
            int i = ((Integer)value).intValue();
            if (i >= 0 && i < states.size()) {
               component.setType(states.get(i));
            }   
         }
         
      } else if (value instanceof ColoredTypeInterface) {
         component.setType((ColoredTypeInterface)value);
         
      } else {
         // Any other value, including null, leaves the cell empty.
         component.setType(null);
      }
      return (component);
   }

   @Override
   public String toString () {
      return (component.toString());
   }
}

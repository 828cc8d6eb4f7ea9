package net.norvoto.ws.type;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.general.TableCellRendererPreparator;

/**
 * Класс представляет собой рендерер ячейки таблицы.
 */
public class ColoredTypeTableCellRenderer extends DefaultTableCellRenderer {

   /**
    * Компонент, отображающий ячейку.
    */
   private ColoredTypeComponent component;

   /**
    * Вспомогательный класс для настойки рендеров ячеек таблицы.
    */
   private final TableCellRendererPreparator preparator = new TableCellRendererPreparator();

   /**
    * Список типов, выбираемых по целочисленному значению ячейки.
    */
   private List<ColoredType> states;

   /**
    * Конструктор с поясняющим цветным прямоугольником (в прямоугольнике указывается тип и цвет состояния).
    *
    * @param   states   список типов.
    */
   public ColoredTypeTableCellRenderer (List<ColoredType> states) {
      this.states = states;
      component = new ColoredTypeComponent();
   }

   /**
    * Конструктор со стандартным ColoredTypeComponent.
    */
   public ColoredTypeTableCellRenderer () {
      component = new ColoredTypeComponent();
   }

   /**
    * Конструктор с ассоциированием с существующим ColoredTypeComponent.
    *
    * @param   component   существующий ColoredTypeComponent.
    */
   public ColoredTypeTableCellRenderer (ColoredTypeComponent component) {
      this.component = component;
   }

   /**
    * Конструктор с возможностью показа/ не показа цветной полоски (по умолчанию показана).
    * 
    * @param   includingColoredBar    true - показать цветную полоску, false - не показать.
    */
   public ColoredTypeTableCellRenderer (boolean includingColoredBar) {
      component = new ColoredTypeComponent();
      component.setColoredBarVisible(includingColoredBar);
   }

   @Override
   public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      // Colours and border come from the preparator for this row and column and are reapplied on
      // every call, because one component serves all cells.
      preparator.prepare(table, isSelected, hasFocus, row, col);
      component.setBackground(preparator.getBackground());
      component.setForeground(preparator.getForeground());
      component.setBorder(preparator.getBorder());
      if (table != null) {
         component.setFont(table.getFont());
      }

      // An out-of-range index, or a null states list, shows no type.
      if (value instanceof Integer) {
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
         component.setType(null);
      }
      return (component);
   }

   @Override
   public String toString () {
      return (component.toString());
   }
}

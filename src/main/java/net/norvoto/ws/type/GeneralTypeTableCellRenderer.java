package net.norvoto.ws.type;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.general.TableCellRendererPreparator;

/**
 * Класс представляет собой рендерер ячейки таблицы для работы с произвольными типами.
 */
public class GeneralTypeTableCellRenderer extends DefaultTableCellRenderer {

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
   public GeneralTypeTableCellRenderer (List<ColoredType> states) {
      // Only this constructor sets states; with the others, Integer values show no type.
      this.states = states;
      component = new ColoredTypeComponent();
      
      initialize();
   }

   /**
    * Конструктор со стандартным ColoredTypeComponent.
    */
   public GeneralTypeTableCellRenderer () {
      component = new ColoredTypeComponent();
      
      initialize();
   }

   /**
    * Конструктор с ассоциированием с существующим ColoredTypeComponent.
    *
    * @param   component   существующий ColoredTypeComponent.
    */
   public GeneralTypeTableCellRenderer (ColoredTypeComponent component) {
      this.component = component;
      
      initialize();
   }

   /**
    * Конструктор с возможностью показа/ не показа цветной полоски (по умолчанию показана).
    * 
    * @param   includingColoredBar    true - показать цветную полоску, false - не показать.
    */
   public GeneralTypeTableCellRenderer (boolean includingColoredBar) {
      component = new ColoredTypeComponent();
      component.setColoredBarVisible(includingColoredBar);
      
      initialize();
   }

   private void initialize () {
      // These settings apply only to this renderer's own label, which is used for icon types.
      setHorizontalAlignment(LEFT);
      setVerticalAlignment(CENTER);
      setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
   }
   
   @Override
   public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      preparator.prepare(table, isSelected, hasFocus, row, col);
      
      // On the Integer path the shown type is taken from the states list by index.
      if (value instanceof Integer) {
         updateComponent(table, component, preparator);
         component.setType(null);
         if (states != null) {
            int i = ((Integer)value).intValue();
            if (i >= 0 && i < states.size()) {
               component.setType(states.get(i));
            }   
         }

      } else if (value instanceof IconTypeInterface) {
         updateComponent(table, this, preparator);

         IconTypeInterface type = (IconTypeInterface)value;
         setIcon(type.getIcon());
         setText(type.getName());
         return (this);
         
      } else if (value instanceof ColoredTypeInterface) {
         updateComponent(table, component, preparator);
         component.setType((ColoredTypeInterface)value);

      } else {
         updateComponent(table, component, preparator);
         component.setType(null);
      }
      return (component);
   }
   
   /**
    * The parameter hides the field, so callers choose which component to style: this renderer or
    * the coloured one.
    */
   private void updateComponent (JTable table, JComponent component, TableCellRendererPreparator preparator) {
      component.setBackground(preparator.getBackground());
      component.setForeground(preparator.getForeground());
      component.setBorder(preparator.getBorder());
      if (table != null) {
         component.setFont(table.getFont());
      }
   }
}

/*
 * Edits a table cell with a combo box that lists the given types in list order, drawn by
 * ColoredTypeListCellRenderer; the edited value is the selected type object itself.
 */
package net.norvoto.ws.type;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Класс представляет ячейку-комбобокс для редактируемых таблиц, наполнение
 * происходит из списка элементов, которые являются субклассами ColoredType
 */
public class ColoredTypeTableCellEditor<T extends ColoredType> extends DefaultCellEditor {
   /**
    * Список типов, которыми наполняется ComboBox.
    */
   private final List<T> states;

   public ColoredTypeTableCellEditor(List<T> states) {
      super(new JComboBox());
      this.states = states;
      setUpComboBoxEditor();
   }

   @SuppressWarnings("unchecked")
   private void setUpComboBoxEditor() {
      // A null list throws NullPointerException in this loop.
      JComboBox<T> comboBox = (JComboBox) editorComponent;
      for (T state : states) {
         comboBox.addItem(state);
      }
      
      comboBox.setRenderer(new ColoredTypeListCellRenderer());
   }

   /**
    * On a non-editable combo box, setSelectedItem keeps the previous selection when the value is
    * not one of the items, so such a value is not shown.
    */
   @Override
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
      ((JComboBox) editorComponent).setSelectedItem(value);
      return editorComponent;
   }

   @Override
   public Object getCellEditorValue() {
      return ((JComboBox) editorComponent).getSelectedItem();
   }
}

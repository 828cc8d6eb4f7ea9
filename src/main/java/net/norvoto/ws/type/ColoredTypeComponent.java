/*
 * Shows one colored type as a row: a small bar filled with the type's color, then a label with its
 * name. setType stores the color in statusColor and the name in the label, and setBackground
 * blends the panel background with that stored color for the bar. Instances compare by label text.
 */
package net.norvoto.ws.type;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.Collator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.norvoto.commons.Tools;

/**
 * Класс представляет объект Тип, как совокупность кода, наименования, цвета: конкретный тип.
 */
public class ColoredTypeComponent extends JPanel implements Comparable<ColoredTypeComponent> {
   /**
    * Цвет изображения состояния
    */
   private Color statusColor = Color.gray;
   /**
    * Отображаемый тип.
    */
   private ColoredTypeInterface type;
   
   /**
    * Идентификатор наполняемого (данными) компонента.
    */
   private Integer id;
   
   /**
    * Произвольный объект, связанный с этим компонентом.
    */
   private Object object;
   
   
   /**
    * Граница цветной полоски.
    */
   private final Border border = BorderFactory.createLineBorder(Color.lightGray);
   
   private JLabel stateLabel;
   private JPanel statusBar;
   
   
   /**
    * Конструктор с поясняющим цветным прямоугольником (в прямоугольнике указывается тип и цвет состояния).
    */
   public ColoredTypeComponent () {
      initComponents();
   }
   
   /**
    * Конструктор с поясняющим цветным прямоугольником (в прямоугольнике указывается тип и цвет состояния).
    * 
    * @param   type   тип.
    */
   public ColoredTypeComponent (ColoredTypeInterface type) {
      // Delegating to this() first creates statusBar and stateLabel, which setType writes to.
      this();
      setType(type);
   }
   
   /**
    * Конструктор.
    * 
    * @param   includingColoredBar   показать цветную полоску.
    */
   public ColoredTypeComponent (boolean includingColoredBar) {
      this();
      statusBar.setVisible(includingColoredBar);
   }
   
   /**
    * Установить тип
    * 
    * @param   type   тип
    */
   public void setType (ColoredTypeInterface type) {
      this.type = type;
      
      // A non-null type gives the bar a light gray border and its own color, puts the name in the
      // label and keeps the color in statusColor. A null type removes the border, paints the bar
      // like the panel and clears the label, but leaves statusColor at the last type's color.
      if (this.type != null) {
         statusBar.setBorder(border);
         statusBar.setBackground(statusColor = type.getColor());
         stateLabel.setText(type.getName());
      } else {
         statusBar.setBorder(null);
         statusBar.setBackground(getBackground());
         stateLabel.setText("");
      }
   }
   
   /**
    * Получить тип
    * 
    * @return  тип
    */
   public ColoredTypeInterface getState () {
      return (type);
   }
   
   /**
    * Does not call super, so only the label is recolored, and the bar's border is restored even
    * after setType(null) removed it. The null checks matter because Swing can call these setters
    * from the JPanel constructor, before the fields are initialized.
    */
   @Override
   public void setForeground (Color fg) {
      if (stateLabel != null) {
         stateLabel.setForeground(fg);
      }
      if (statusBar != null) {
         statusBar.setBorder(border);
      }
   }
   
   @Override
   public void setBackground (Color bg) {
      super.setBackground(bg);
      if (statusBar != null) {
         // The bar color comes from Tools.getMixedColor with the new background and statusColor at
         // weights 0.3 and 0.6; a later setType with a non-null type replaces it with the raw type
         // color.
         statusBar.setBackground(Tools.getMixedColor(bg, 0.3f, statusColor, 0.6f));
      }
   }
   
   @Override
   public int compareTo (ColoredTypeComponent operand) {
      if (operand == null) {
         return (0);
      }
      
      // Orders by label text with the default-locale Collator; a component with no type compares
      // as the empty string, and a null operand counts as equal.
      Collator c = Collator.getInstance();
      return (c.compare(stateLabel.getText(), operand.stateLabel.getText())); 
   }
   
   @Override
   public void setFont (Font font) {
      super.setFont(font);
      if (stateLabel != null) {
         stateLabel.setFont(font);
      }
   }
   
   public Integer getId () {
      return(id);
   }
   
   public void setId (Integer id) {
      this.id = id;
   }
   
   public Object getObject () {
      return (object);
   }
   
   public void setObject (Object object) {
      this.object = object;
   }
   
   @Override
   public String toString () {
      return (type == null ? "" : type.toString());
   }
   
   /**
    * Метод устанавливается видимость цветной полоски (на поясняющем цветном прямоугольнике указывается тип, цвет состояния).
    * @param   visible   видимость.
    */
   public void setColoredBarVisible (boolean visible) {
      statusBar.setVisible(visible);
   }
   
   /**
    * The label sits in column 1 and takes the spare width; the bar sits in column 0 at a fixed 20
    * by 18 pixels, with no layout, anchored to the left.
    */
   private void initComponents () {
      stateLabel = new JLabel();
      statusBar = new JPanel();

      setLayout(new GridBagLayout());

      java.awt.GridBagConstraints gridBagConstraints;

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
      add(stateLabel, gridBagConstraints);

      statusBar.setMinimumSize(new java.awt.Dimension(20, 18));
      statusBar.setPreferredSize(new java.awt.Dimension(20, 18));
      statusBar.setLayout(null);
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
      add(statusBar, gridBagConstraints);
   }
}

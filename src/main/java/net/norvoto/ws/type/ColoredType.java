package net.norvoto.ws.type;

import java.awt.Color;
import java.util.Collection;

/**
 * Класс представляет объект Тип с массивом типоструктурных данных: код, наименование,
 * цвет. Описывает конкретный тип.
 */
public class ColoredType extends NamedType implements ColoredTypeInterface {
   /**
    * Цвет
    */
   private final Color color;
   
   /**
    * Конструктор.
    * 
    * @param   id      код.
    * @param   name    наименование.
    * @param   color   цвет.
    */
   public ColoredType (Integer id, String name, Color color) {
      super(id, name);
      this.color = color;
   }
   
   @Override
   public Color getColor () {
      return (color);
   }
   
   /**
    * Linear search by code; returns null when code or types is null, or when no element matches.
    * With duplicate codes the first match in iteration order wins.
    */
   public static ColoredType getType (Collection<? extends ColoredType> types, Integer code) {
      if (code != null && types != null) {
         for (ColoredType type : types) {
            // Compares with equals rather than ==, so Integer codes outside the boxed cache still
            // match.
            if (code.equals(type.id)) {
               return (type);
            }
         }
      }
      return (null);
   }
}

package net.norvoto.ws.type;

import java.awt.Color;

/**
 * Интерфейс объектов, представляющие собой комбинацию номера, наименования и цвета.
 */
public interface ColoredTypeInterface extends NamedTypeInterface {
   /**
    * Цвет для графической репрезентации.
    * 
    * @return использованный цвет.
    */
   public Color getColor ();
}

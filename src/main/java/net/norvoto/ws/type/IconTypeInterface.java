package net.norvoto.ws.type;

import javax.swing.Icon;

/**
 * Интерфейс объектов, представляющие собой комбинацию номера, наименования графики.
 */
public interface IconTypeInterface extends NamedTypeInterface {
   /**
    * Получить иконку.
    * @return иконка.
    */
    public Icon getIcon ();

   /**
    * Иконка заданного размера; по умолчанию - та же иконка, что и getIcon().
    * @param size размер в пикселях.
    * @return иконка.
    */
    public default Icon getIcon (int size) {
       return getIcon();
    }
}

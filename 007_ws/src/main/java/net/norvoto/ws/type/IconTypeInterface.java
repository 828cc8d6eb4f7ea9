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
}

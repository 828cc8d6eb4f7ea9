package net.norvoto.ws.type;

import javax.swing.Icon;

/**
 * Класс - представитель объекта Тип с иконкой.
 * 
 * @see     NamedType
 */
public class IconType extends NamedType implements IconTypeInterface {
   /**
    * Иконка.
    */
   public final Icon icon;

    /**
     * Конструктор.
     * 
     * @param   id      код.
     * @param   name    наименование.
     * @param   icon    Иконка.
     */
    public IconType (Integer id, String name, Icon icon) {
       // The icon field is public and final, so it is fixed at construction but readable directly
       // as well as through getIcon.
       super(id, name);
       this.icon = icon;
    }
    
    @Override
    public Icon getIcon () {
       return (icon);
    }
}

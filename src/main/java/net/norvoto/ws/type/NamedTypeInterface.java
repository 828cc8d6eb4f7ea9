package net.norvoto.ws.type;

/**
 * Интерфейс объектов, представляющие собой номер и наименование.
 */
public interface NamedTypeInterface {
    /**
     * Номер (идентификатор) объекта.
     * @return номер (идентификатор).
     */
    public Integer getId ();
    
    /**
     * Наименования объекта.
     * @return наименование объекта.
     */
    public String getName ();
}

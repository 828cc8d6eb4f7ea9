package net.norvoto.ws.type;

/**
 * Тип: код и наименование.
 */
public class NamedType implements NamedTypeInterface {

    /**
     * Код.
     */
    public final Integer id;

    /**
     * Наименование.
     */
    public final String name;

    public NamedType(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}

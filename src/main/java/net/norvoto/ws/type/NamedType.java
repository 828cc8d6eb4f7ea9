package net.norvoto.ws.type;

import java.text.Collator;

/**
 * Тип: код и наименование.
 */
public class NamedType implements NamedTypeInterface, Comparable<NamedType> {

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

    /**
     * Естественный порядок: по наименованию, при равных наименованиях по коду.
     */
    @Override
    public int compareTo(NamedType o) {
        int c = Collator.getInstance().compare(toString(), o.toString());
        return c != 0 ? c : Integer.compare(id, o.id);
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}

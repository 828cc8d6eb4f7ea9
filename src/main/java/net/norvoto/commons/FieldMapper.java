package net.norvoto.commons;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Copies objects field by field.
 */
public class FieldMapper {

    private FieldMapper() {
    }

    /**
     * A new object of the same class (made by its no-argument constructor) with the values of all
     * instance fields, the inherited ones too, copied over. Null for null.
     */
    public static Object clone(Object o) throws InstantiationException, IllegalAccessException {
        if (o == null) {
            return null;
        }
        Object copy;
        try {
            java.lang.reflect.Constructor<?> c = o.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            copy = c.newInstance();
        } catch (NoSuchMethodException | InvocationTargetException e) {
            InstantiationException ie = new InstantiationException(o.getClass().getName());
            ie.initCause(e);
            throw ie;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(copy, f.get(o));
            }
        }
        return copy;
    }
}

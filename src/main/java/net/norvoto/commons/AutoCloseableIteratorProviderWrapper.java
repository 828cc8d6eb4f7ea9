package net.norvoto.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class is a way for a single object or a collection of objects to get wrapped by
 * {@link  AutoCloseableIterator} and by instructions in {@link  AutoCloseableIteratorProvider}.
 * This class should be used only with {@link  #getSelectedObjects() } function.
 *
 * @param <T> Type for which instances are provided.
 */
public class AutoCloseableIteratorProviderWrapper<T> implements AutoCloseableIteratorProvider<T> {

    private T object;
    private Collection<T> objects;

    /**
     * Wraps object which will be shown by provided iterator.
     * @param object Object to be wrapped.
     */
    public AutoCloseableIteratorProviderWrapper(T object) {
        this.object = object;
    }

    /**
     * Wraps objects which will be shown by provided iterator.
     * @param objects Objects to be wrapped.
     */
    public AutoCloseableIteratorProviderWrapper(Collection<T> objects) {
        this.objects = objects;
    }

    @Override
    public AutoCloseableIterator<T> iterator(boolean selection) {
        // A single object takes precedence over the collection; only one of the two is set by the
        // constructors.
        if (object != null) {
            return new AutoCloseableIteratorWrapper<T>(object);
        }
        if (objects != null) {
            return new AutoCloseableIteratorWrapper<T>(objects);
        }
        // With neither a non-null object nor a collection, no iterator is returned, so callers
        // must check for null.
        return null;
    }

    /**
     * If multiple objects are wrapped, only the first one is returned.
     * @return First wrapped object.
     */
    @Override
    public T getSelectedObject() {
        // Throws when nothing is wrapped (null iterator) or the collection is empty
        // (NoSuchElementException).
        return iterator(false).next();
    }

    @Override
    public boolean hasSelection() {
        // Always reports a selection, even for an empty collection.
        return true;
    }

    @Override
    public Class getObjectClass() {
        if (object != null) {
            return object.getClass();
        }
        // Returns a class only when every element has exactly the same runtime class; subclasses
        // mixed in give null.
        if (objects != null && !objects.isEmpty()) {
            Class c = objects.iterator().next().getClass();
            for (T o : objects) {
                // A null element in the collection throws NullPointerException here.
                if (!o.getClass().equals(c)) {
                    return null;
                }
            }
            return c;
        }
        return null;
    }

    @Override
    public List<T> getSelectedObjects() {
        if (object != null) {
            List<T> list = new ArrayList<T>();
            list.add(object);
            return list;
        }
        if (objects != null) {
            List<T> list = new ArrayList<T>();
            // Copies into a new list, so callers may modify the result without touching the
            // wrapped collection.
            list.addAll(objects);
            return list;
        }
        return new ArrayList<T>();
    }
}

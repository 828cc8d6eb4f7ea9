/*
 * Wraps an iterator, a single object or a collection. On each next, it loads an
 * AbstractDatabaseObject through the database entity handler unless loading was turned off in the
 * constructor.
 */
package net.norvoto.ws.database;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import net.norvoto.commons.AutoCloseableIteratorWrapper;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class LazyIteratorWrapper<T> extends AutoCloseableIteratorWrapper<T> {

    /**
     * Stays true for the three constructors that take no flag.
     */
    private boolean load = true;

    public LazyIteratorWrapper(Iterator<T> iterator) {
        super(iterator);
    }

    public LazyIteratorWrapper(T object) {
        super(object);
    }

    public LazyIteratorWrapper(Collection<T> objects) {
        super(objects);
    }

    public LazyIteratorWrapper(Iterator<T> iterator, boolean load) {
        super(iterator);
        this.load = load;
    }

    public LazyIteratorWrapper(T object, boolean load) {
        super(object);
        this.load = load;
    }

    public LazyIteratorWrapper(Collection<T> objects, boolean load) {
        super(objects);
        this.load = load;
    }

    @Override
    public T next() {
        if (iterator != null) {
            T o = iterator.next();
            if (load && o instanceof AbstractDatabaseObject) {
                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)o);
            }
            return o;
        }
        // Single-object mode: the object is returned once and cleared in finally, so the next call
        // throws NoSuchElementException.
        if (object == null) {
            throw new NoSuchElementException();
        }
        try {
            if (load && object instanceof AbstractDatabaseObject) {
                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)object);
            }
            return object;
        } finally {
            object = null;
        }
    }
}

/*
 * Adapts an iterator, a collection or a single value to AutoCloseableIterator. The iterator and
 * collection modes delegate to the underlying iterator, while the single-value mode yields its
 * value once. close stays the inherited no-op.
 */
package net.norvoto.commons;

import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Wraps an iterator, a collection or a single object as {@link AutoCloseableIterator}.
 */
public class AutoCloseableIteratorWrapper<T> extends AutoCloseableIterator<T> {

    protected final Iterator<T> iterator;
    protected T object;

    public AutoCloseableIteratorWrapper(Iterator<T> iterator) {
        this.iterator = iterator;
        this.object = null;
        if (iterator == null) {
            throw new InvalidParameterException("Null iterator is not accepted.");
        }
    }


    public AutoCloseableIteratorWrapper(T object) {
        this.iterator = null;
        this.object = object;
    }

    /**
     * Leaves object null, so hasNext and next use only the collection's iterator.
     */
    public AutoCloseableIteratorWrapper(Collection<T> objects) {
        this.iterator = objects.iterator();
    }

    @Override
    public boolean hasNext() {
        if (iterator != null) {
            return iterator.hasNext();
        }
        // In single-value mode a null object means empty, so wrapping null gives an iterator with
        // no elements.
        return object != null;
    }

    @Override
    public T next() {
        if (iterator != null) {
            return iterator.next();
        }
        if (object == null) {
            throw new NoSuchElementException();
        } else {
            // single object is returned only once
            try {
                return object;
            } finally {
                // The finally runs after the return value is taken, so the first call yields the
                // object and clears it, and a second call throws NoSuchElementException.
                object = null;
            }
        }
    }

}

package net.norvoto.commons;

import java.util.Iterator;

/**
 * Iterator we can close after usage and it can throw exception
 * when trying to close it`s data source.
 */
public abstract class AutoCloseableIterator<T> implements Iterator<T>, AutoCloseable {

    /**
     * close() should be overwritten from implementor if needed.
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        // should be overridden from implementor if needed.
    }
}

package net.norvoto.commons;

/**
 * Iterator`s iterator provides a way to get correct {@link AutoCloseableIterator}
 * and it`s clear that iteration of resources are finished after releasing iterator.
 */
public interface AutoCloseableIterable<T> extends Iterable<T> {

    /**
     * Returns an iterator over elements of type {@code T} and they should close the iterator after usage.
     * @return an Iterator.
     */
    @Override
    AutoCloseableIterator<T> iterator();
}

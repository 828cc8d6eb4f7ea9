package net.norvoto.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a way to get {@link AutoCloseableIterator} and iterator instance type
 * different from the instance type how it was requested.
 *
 * @param <T> Type of returned instance type.
 */
public interface AutoCloseableIteratorProvider<T> {

    /**
     * Provides a way to get iterator.
     * @param selected Get iterator for selection only or not
     * @return Iterator
     */
    public AutoCloseableIterator<T> iterator(boolean selected);

    /**
     * Provides a way to get selected object or null if only null or multiple selection is available
     * @return Selected object
     */
    public T getSelectedObject();

    /**
     * Get selection state.
     * @return true - selection is available. false - Nothing is selected.
     */
    public boolean hasSelection();

    /**
     * Get object class.
     * @return Object class or null if can`t decide or null can happen.
     */
    public Class getObjectClass();


    /**
     * Get list of selected objects.
     * @return List of selected objects, empty list by default.
     */
    public default List<T> getSelectedObjects() {
        // Iterates with selected=false, so every element is returned, not just the selection.
        List<T> list = new ArrayList<T>();
        // try-with-resources closes the iterator even when next() throws.
        try (AutoCloseableIterator<T> i = iterator(false)) {
            while (i.hasNext()) {
                list.add(i.next());
            }
        } catch (Exception e) {
        }
        // Exceptions from iteration or close are swallowed; a failure yields whatever was
        // collected so far, possibly an empty list.
        return list;
    }
}

package net.norvoto.commons.structure;

import java.io.Serializable;

/**
 * Dynamic one dimensional array. Always the greatest position from {@link #put(int, int) }
 * defines the last entry. Indices are zero based.
 * <p>
 * This a structure which attempts to reduce the memory requirement by preferring
 * instances of int primitive types.
 * <p>
 */
public class DynamicArrayOfInt implements Serializable {

    private static final long serialVersionUID = -5323484891853950250L;
    private int[] data;
    /**
     * size counts entries up to the highest position put, not the capacity of data.
     */
    private int size = 1;
    private int initialSize = 1;

    /**
     * Returns the number of the entries in this array.
     * @return
     */
    public int getSize() {
        return size;
    }

    /**
     * Creates an array with an internal store of size 1.
     */
    public DynamicArrayOfInt() {
        clear();
    }

    /**
     * Creates an array with an internal store of the given size.
     * @param initialSize
     */
    public DynamicArrayOfInt(int initialSize) {
        // A zero value makes size start at 0; a negative value makes the allocation in clear fail.
        this.initialSize = initialSize;
        clear();
    }

    /**
     * All data is removed.
     */
    public final void clear() {
        // Reallocates, so size restarts at initialSize, not at 0.
        size = initialSize;
        data = new int[size];
    }

    public int get(int position) {
        // Positions beyond the store read as 0 without growing it.
        if (position >= data.length) {
            return 0;
        } else {
            return data[position];
        }
    }

    /**
     * Finds orig the first position where this value is.
     * @param position
     * @return
     */
    public int findIndex(int position) {
        // Searches the entries up to size and compares values despite the parameter name.
        for (int i = 0; i < size; i++) {
            if (data[i] == position) {
                return i;
            }
        }
        return -1;
    }

    public void put(int position, int value) {
        if (position >= data.length) {
            // Grows at least to double, or to twice the position if that is larger; e.g. length 4
            // and position 10 gives 20.
            int newSize = Math.max(1, 2 * data.length);
            if (position >= newSize) {
                newSize = 2 * position;
            }
            int[] newData = new int[newSize];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }

        data[position] = value;
        if (position + 1 > size) {
            size = position + 1;
        }
    }

    public void swap(int index1, int index2) {
        if (index1 >= data.length || index2 >= data.length) {
            return;
        }
        int tmp = data[index1];
        data[index1] = data[index2];
        data[index2] = tmp;
    }

    public void insert(int pos, int value) {
        if (pos < size) {
            // Make room for the entry shifted to index size.
            if (size >= data.length) {
                int[] newData = new int[2 * size];
                System.arraycopy(data, 0, newData, 0, data.length);
                data = newData;
            }
            for (int i = size; i > pos; i--) {
                data[i] = data[i - 1];
            }
            size++;
        }
        // put raises size to pos + 1 when inserting at or past the end.
        put(pos, value);
    }

    public void move(int start, int end, int to) {

        if (to < 0) {
            to = 0;
        }
        if (end - start < 0) {
            int tmp = end;
            end = start;
            start = tmp;
        }

        if (end > size - 1) {
            end = size - 1;
        }

        // After swapping and clamping, start and end are inclusive bounds; count is the block
        // length.
        int count = (end - start + 1);

        // Keeps the moved block within size by pulling to back.
        if (to + count > size) {
            to = size - count;
        }

        int[] tmp = new int[count];
        System.arraycopy(data, start, tmp, 0, count);
        if (to > start) {
            // Forward move: items after the moved block shift back by count, starting at start
            for (int i = start; i < to; i++) {
                data[i] = data[i + count];
            }
        } else if (to < start) {
            // Backward move: items between to and start - 1 move to to + count
            for (int i = end; (i - count) >= (to); i--) {
                data[i] = data[i - count];
            }
        }
        System.arraycopy(tmp, 0, data, to, count);
    }

    public void remove(int row) {
        // We suppose row is between [0, size-1].
        // We must shrink from row -> size-1 so we increase
        // from row (+1) -> size-1, and it gets pushed to row -> size-2.
        for (int i = row; i < size - 1; i++) {
            data[i] = data[i + 1];
        }
        // Leaves the old last slot unchanged; get can still read it.
        size--;
    }
}

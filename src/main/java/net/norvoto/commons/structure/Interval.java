package net.norvoto.commons.structure;

/**
 * An interval from start to end.
 */
public class Interval<T extends Comparable<? super T>> {

    private final T start;
    private final T end;

    public Interval(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }
}

/*
 * Immutable progress snapshot that is built only through its two factories. Indeterminate events
 * carry zeros for min, value and max.
 */
package net.norvoto.commons.progress;

public class ProgressEvent {

    public final boolean indeterminate;

    public final long min;
    public final long value;
    public final long max;

    private ProgressEvent(boolean indeterminate, long min, long value, long max) {
        this.indeterminate = indeterminate;
        this.min = min;
        this.value = value;
        this.max = max;
    }

    public static ProgressEvent createIndeterminate() {
        return new ProgressEvent(true, 0,0,0);
    }

    /**
     * Progress always passes 0 as min.
     */
    public static ProgressEvent createDeterminate(long min, long value, long max) {
        return new ProgressEvent(false, min, value, max);
    }
}

/*
 * Base class for work that reports progress: a subclass implements process, sets the maximum,
 * resets the position and then calls increaseProgressPosition as work advances. Events go to the
 * single registered listener, about once per hundredth of the maximum.
 */
package net.norvoto.commons.progress;

import java.io.IOException;

public abstract class Progress {

    private final static int RESOLUTION = 100;
    private long max;
    private long position;
    private long progressPeriod;
    private long lastProgressPos;
    private ProgressListener progressListener;

    /**
     * Does the work, increasing the progress position on the way.
     */
    public abstract void process() throws IOException;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void removeProgressListener() {
        this.progressListener = null;
    }

    /**
     * Does not fire progress!
     * @param maxPos
     */
    protected final void setMaxPosition(long maxPos) {
        max = maxPos;
        // Integer division: a max of 1000 gives a period of 10, and a max below 100 gives 0, so
        // every positive increase fires.
        progressPeriod = max / RESOLUTION;
    }

    protected void resetProgressPosition() {
        position = 0;
        lastProgressPos = 0;
    }

    protected void increaseProgressPosition(long delta) {
        position += delta;
        // The comparison is strict, so with a period of 10 events fire at 11, 22 and so on.
        if (position - lastProgressPos > progressPeriod) {
            lastProgressPos = position;
            fireProgress();
        }
    }

    protected void fireProgress() {
        if (progressListener != null) {
            progressListener.progress(ProgressEvent.createDeterminate(0, position, max));
        }
    }
}

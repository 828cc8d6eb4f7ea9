package net.norvoto.commons.control;

public abstract class PeriodicController implements Controller {

    private ControlThread controlThread = null;
    private long loopTime = 100;
    private boolean controlNeeded = true;
    private final Object controlNotify = new Object();

    private int priority = Thread.NORM_PRIORITY;

    @Override
    public void setLoopTime(long loopTime) {
        // Negative values clamp to zero, and wait(0) waits until notified, so a zero loop time
        // runs only on forceControl or stop.
        if (loopTime < 0) {
            this.loopTime = 0;
        } else {
            this.loopTime = loopTime;
        }
    }

    public long getLoopTime() {
        return loopTime;
    }

    protected abstract void controlProcess();

    /**
     * {@inheritDoc}
     * <p>
     * Wakes up the control thread before its loop time has elapsed.
     */
    @Override
    public void forceControl() {
        synchronized (controlNotify) {
            // If the thread is inside controlProcess and not waiting, this notify is lost and the
            // next wait runs a full loop time.
            controlNotify.notify();
        }
    }

    @Override
    public void startControl() {
        // Only one thread is started; a second call while running is ignored.
        if (controlThread == null && controlNeeded) {
            controlThread = new ControlThread();
            controlThread.setPriority(priority);
            controlThread.start();
        }
    }

    @Override
    public void stopControl(long patience, boolean immediate) {
        if (loopTime < 0) {
            loopTime = 0;
        }
        //the flag expected to be shared to the thread
        controlNeeded = false;

        if (controlThread != null) {
            if (controlThread.isAlive()) {
                if (immediate) {
                    synchronized (controlNotify) {
                        controlNotify.notify();
                    }
                }
                // Waits up to patience milliseconds, then interrupts and joins with no time limit;
                // an InterruptedException in the caller is swallowed and the loop retries.
                long finalTime = System.currentTimeMillis() + patience;
                long waitingTime = patience;
                while (controlThread.isAlive()) {
                    try {
                        waitingTime = finalTime - System.currentTimeMillis();
                        if (waitingTime > 0) {
                            controlThread.join(waitingTime);
                        } else {
                            controlThread.interrupt();
                            controlThread.join();
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            controlThread = null;
        }
        // Restores the flag so startControl can create a new thread afterwards.
        controlNeeded = true;
    }

    public void setPriority(int p) {

        // Clamped to the range Thread accepts, since setPriority throws outside it.
        if (p < Thread.MIN_PRIORITY) {
            p = Thread.MIN_PRIORITY;
        }
        if (p > Thread.MAX_PRIORITY) {
            p = Thread.MAX_PRIORITY;
        }
        this.priority = p;

        if (controlThread != null) {
            controlThread.setPriority(priority);
        }
    }

    /**
     * Class that processes command input
     */
    class ControlThread extends Thread {

        @Override
        public void run() {
            /**
             * controlNeeded is a flag cleared by stopControl in the parent
             * class to end this loop.
             *
             * The parent process will notify the thread, but this not handles
             * any data.
             */
            while (controlNeeded) {

                //Acts on the running thread
                controlProcess();

                synchronized (controlNotify) {
                    try {
                        /**
                         * If thread is woken up the process waits less
                         * than loopTime.
                         */
                        controlNotify.wait(loopTime);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }

    public void join() throws InterruptedException {
        if (controlThread != null) {
            controlThread.join();
        }
    }

    public void interrupt() {
        if (controlThread != null) {
            controlThread.interrupt();
            // Dropping the reference lets startControl start a second thread while this one may
            // still run.
            controlThread = null;
        }
    }
}

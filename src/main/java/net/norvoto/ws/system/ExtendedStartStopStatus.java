package net.norvoto.ws.system;

/**
 * Interface for extended start and stop status.
 *
 */
public interface ExtendedStartStopStatus extends StartStopStatus {
    /**
     * Do actions before start status.
     */
    void doBeforeStart();

    /**
     * Do actions after start status.
     */
    void doAfterStart();
}

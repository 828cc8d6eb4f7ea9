package net.norvoto.commons.control;

/**
 * Defines process controller interface
 */
public interface Controller {

    /**
     * Specifies the time to rest at banc
     *
     * @param loopTime
     */
    public void setLoopTime(long loopTime);

    /**
     * Starts the processing of this Loop.
     */
    public void startControl();

    /**
     * Process immediate iteration of this loop
     */
    public void forceControl();

    /**
     * Stops the processing of this Controller.
     *
     * @param patience wait to finalize before forcing an interruption
     * @param immediate if true, 'immediately' stop the next activation event
     * (stop immediately if sleeping); if false, stop after current round
     * finishes
     */
    public void stopControl(long patience, boolean immediate);
}

/*
 * Adds a query reporting whether the component is currently running.
 */
package net.norvoto.ws.system;

public interface StartStopStatus extends StartStop {
	public boolean isRunning();
}

/*
 * Adds a restart operation to the start and stop contract.
 */
package net.norvoto.ws.system;

public interface StartStopRestart extends StartStop {
	public void restart();
}

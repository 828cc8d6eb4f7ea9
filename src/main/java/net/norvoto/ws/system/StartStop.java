/*
 * Contract for a component that can be started and stopped.
 */
package net.norvoto.ws.system;

public interface StartStop {
	public void start();
	
	public void stop();
}

/*
 * Single-method contract for a component that performs an update.
 */
package net.norvoto.ws.system;

public interface Updater {
	void update();
}

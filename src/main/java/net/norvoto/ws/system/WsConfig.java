/*
 * Non-instantiable holder of one global, mutable flag, simple, defaulting to false.
 */
package net.norvoto.ws.system;

public class WsConfig {
	private WsConfig() {
		/* NOP */
	}
	public static boolean simple = false;
}

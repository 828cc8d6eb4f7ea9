/*
 * Immutable event carrying a command string, such as LOAD, and the tab data it concerns, besides
 * the source object that EventObject requires.
 */
package net.norvoto.ws.tab;

import java.util.EventObject;

public class ExtendedTabEvent extends EventObject{
	public static final String LOAD = "load";

	private final ExtendedTabData data;
	private final String command;
	
	public ExtendedTabEvent(Object source, String command, ExtendedTabData data) {
		super(source);
		this.data = data;
		this.command = command;
	}
	
	public ExtendedTabData getData() {
		return data;
	}
	
	public String getCommand() {
		return command;
	}
}

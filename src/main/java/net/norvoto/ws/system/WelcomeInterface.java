/*
 * Start, stop and status contract that also collects dialog panel classes, with a priority flag,
 * and a default title.
 */
package net.norvoto.ws.system;

import net.norvoto.ws.dialog.DialogPanel;

public interface WelcomeInterface extends StartStopStatus {
	void addDialog(Class<? extends DialogPanel> dialog, boolean high);
	
	void setDefaultTitle(String title);
}
